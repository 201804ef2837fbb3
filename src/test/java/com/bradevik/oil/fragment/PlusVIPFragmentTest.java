/*
 * Checks the two buttons on MainActivity's PLUS page. When logged in, they open the card
 * activation and card purchase screens. Once the stored login state is cleared, each button opens
 * LoginActivity tagged "plusLogin".
 */
package com.bradevik.oil.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.activity.LoginActivity;
import com.bradevik.oil.activity.MainActivity;
import com.bradevik.oil.activity.PlusCardActivateNowActivity;
import com.bradevik.oil.activity.PlusCardBuyNowActivity;
import com.bradevik.oil.utils.SPFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PLUS page's two buttons: the card screens when logged in, LoginActivity when not.
 */
@RunWith(RobolectricTestRunner.class)
public class PlusVIPFragmentTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Taps the button and returns the screen it opened. */
    private static Intent click(MainActivity main, View button) throws InterruptedException {
        // getNextStartedActivity pops the intent from the shadow's queue, so successive clicks
        // each return their own intent.
        Backend.tap(button);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenTheCardScreensOrLoginWhenLoggedOut() throws Exception {
        Backend.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, main.findViewById(R.id.rl_vip_plus));
        // The tab tap switches the pager to page 1. Anything it started is cleared, so it cannot
        // be mistaken for a button's screen.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        View page = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlusVIPFragment) {
                page = fragment.getView();
            }
        }
        View activate = page.findViewById(R.id.bt_card_activate);
        View buy = page.findViewById(R.id.bt_buy_now);

        assertEquals(PlusCardActivateNowActivity.class.getName(), click(main, activate).getComponent().getClassName());
        assertEquals(PlusCardBuyNowActivity.class.getName(), click(main, buy).getComponent().getClassName());

        // Only the stored login flag is flipped, on the same open page, so the buttons must check
        // it at the moment they are tapped.
        SPFileUtils.setLoginState(false);
        for (View button : new View[]{activate, buy}) {
            Intent login = click(main, button);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("plusLogin", login.getStringExtra("activity"));
        }
        // Each click's intent has already been taken, so an empty queue shows that no button
        // started a second screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
