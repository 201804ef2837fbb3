/*
 * Exercises MainActivity's three-page pager. Bottom tabs, an EventBus event with "1" and the
 * static getInstance all move the current page, and the third page needs a login. drain clears any
 * screens the pages started while loading, so each later getNextStartedActivity sees only what the
 * step under test started. The back-press test leaves a process-wide 2 s window open and sleeps it
 * out so that later tests start clean.
 */
package com.bradevik.oil.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.evenbus.EventBean;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three tabs, the login guard on "My", the "1" event back to home, and the first back
 * press's warning.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Empties the started-screens queue (the pages' own requests may open login on a code 4). */
    private static void drain(MainActivity screen) {
        // getNextStartedActivity removes the intent it returns, so looping until null empties the
        // queue; the loop needs no body.
        while (shadowOf(screen).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void tabsSwitchPagesWhenLoggedIn() throws Exception {
        Backend.login();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        drain(screen);
        // Tab indices are vip plus 1, my 2 and home 0. With a login, none of these taps may start
        // a screen, which the null check below confirms.
        Backend.tap(screen.findViewById(R.id.rl_vip_plus));
        assertEquals(1, pager.getCurrentItem());
        Backend.tap(screen.findViewById(R.id.rl_my));
        assertEquals(2, pager.getCurrentItem());
        Backend.tap(screen.findViewById(R.id.rl_home));
        assertEquals(0, pager.getCurrentItem());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Going back to page 2 first makes the event's effect visible: after the post, the pager
        // must be on page 0.
        Backend.tap(screen.findViewById(R.id.rl_my));
        assertEquals(2, pager.getCurrentItem());
        EventBus.getDefault().post(new EventBean("1"));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theSingletonSwitchesTheShownScreensPages() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        drain(screen);
        // setPos is called through the static instance, not the local reference, so the assert on
        // this screen's pager also shows that getInstance returns the screen just built.
        MainActivity.getInstance().setPos(1);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void myTabAsksForLoginWhenLoggedOut() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        drain(screen);
        Backend.tap(screen.findViewById(R.id.rl_my));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A tab tap starts login without an "activity" extra and leaves the pager on page 0. The
        // swipe below starts login with "homeLogin" instead.
        assertNull(login.getStringExtra("activity"));
        assertEquals(0, pager.getCurrentItem());

        // swiping there asks too, and says where from
        pager.setCurrentItem(2);
        login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("homeLogin", login.getStringExtra("activity"));
    }

    @Test
    public void firstBackPressWarns() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // one press only: a second one within 2 s ends the process
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first press only warns; the screen must stay open.
        assertFalse(screen.isFinishing());
        // the warning lasts 2 s for the whole process; let it pass before other tests run
        Thread.sleep(2100);
    }
}
