package com.bradevik.oil.app;

import com.bradevik.oil.fragment.home.HomeNet;
import com.facebook.soloader.SoLoader;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The host's part under Robolectric: Fresco's SoLoader finds no native library folder here, so it
 * is put in test mode before App initialises Fresco; and the host installs no content providers,
 * so Picasso gets the instance its provider would have made.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // Must come before super.onCreate(), where App initialises Fresco and SoLoader would
        // otherwise look for native libraries.
        SoLoader.setInTestMode();
        super.onCreate();
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException setByAnEarlierTest) {
            // Picasso's instance is static: it outlives the application of the test that set it.
        }
        // Each test is a new start of the app but not a new process: HomeNet's static goods list
        // would still hold the rows of the test before, and a new MainActivity's home list then
        // throws on its first layout (its adapter is set over them, then the list is cleared).
        try {
            // Reads the field by name whatever its access. A renamed field throws here.
            Field goods = HomeNet.class.getDeclaredField("goodsEveryDayList");
            goods.setAccessible(true);
            ((List<?>) goods.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Fails the start-up of every test at once instead of letting stale rows surface later
            // as a layout error.
            throw new IllegalStateException(e);
        }
    }
}
