/*
 * Drives the app from its launcher screen under Robolectric and prints each screen it reaches with
 * the text of its visible TextViews. The server is started first, so the app reads its address,
 * then the welcome activity is built. A loop advances the main looper's clock, picks up any
 * activity the app asked to start, builds it and prints it. No assertions are made; the printed
 * lines are the output.
 */
package com.bradevik.oil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradevik.oil.activity.WelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, against the backend stand-in: WelActivity is launched
 * as the launcher would, the clock runs, and each screen that opens is printed with its visible
 * texts. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Must run before any activity is built, so that the app reads the server address set
        // here.
        Backend.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(WelActivity.class, launcher).setup().get();
        print(screen);
        // Ten rounds, each sleeping 300 ms of real time for network replies and advancing the
        // looper clock by one second, so posts delayed by up to about ten seconds get to run; at
        // most one new screen is taken per round.
        for (int second = 0; second < 10; second++) {
            Thread.sleep(300);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The intent only names the class, so the class is loaded by name and built with
                // that same intent so its extras reach the screen.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                print(screen);
            }
        }
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("[screen] " + screen.getClass().getSimpleName() + texts);
    }

    /**
     * Walks the view tree depth first, so texts come out in the order the views are nested.
     */
    private static void collect(View view, StringBuilder texts) {
        // isShown is false for a view hidden directly or through a parent, and empty texts are
        // skipped, so only what a user could read is printed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
