/*
 * Logs in, removes the active network and opens MyOrderActivity for order type 1. It then checks
 * for the not-available toast, no loading dialog, and an order list that stays empty.
 */
package com.bradevik.oil.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.activity.MyOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every request first asks NetUtils; without a network a screen says so and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
    }

    @Test
    public void withoutANetworkAScreenSaysSoAndSendsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network info is how the ConnectivityManager shadow reports no connection.
        // It is set before the screen is built because the toast is checked right after setup.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Intent intent = new Intent(app, MyOrderActivity.class).putExtra("orderType", "1");
        final MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.net_is_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        // The wait gives any request that went out time to fill the list; the next line then
        // requires the list to still be empty.
        Backend.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(0, list.getAdapter().getCount());
    }
}
