/*
 * Checks the three web-page screens that share UserServiceForActivity's layout. Each one must show
 * its own title and load its own page with JavaScript on, and the back key must step back through
 * the page's history before it leaves the screen.
 */
package com.bradevik.oil.activity;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradevik.oil.R;
import com.bradevik.oil.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user service agreement, privacy policy and help pages, each with its title and page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserServiceForActivityTest {

    /**
     * Builds and starts a screen of the given type, then reads its title view and the last URL
     * that the WebView shadow recorded. The subclasses pass through here because they reuse the
     * same view ids.
     */
    private static void assertShows(Class<? extends UserServiceForActivity> type, String title, String url) {
        UserServiceForActivity screen = Robolectric.buildActivity(type).setup().get();
        assertEquals(title, ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        WebView web = (WebView) screen.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void eachPageShowsItsTitleAndAddress() {
        assertShows(UserServiceForActivity.class, "用户服务协议", Constants.URL_USER_SERVICE);
        assertShows(AgreementForActivity.class, "用户隐私政策", Constants.URL_AGREEMENT);
        assertShows(AboutForActivity.class, "帮助说明", Constants.URL_ABOUT);
    }

    @Test
    public void backWalksThePagesFirst() {
        UserServiceForActivity screen = Robolectric.buildActivity(UserServiceForActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.webView));
        // a link followed inside the page: back returns to the agreement, not out of the screen
        web.pushEntryToHistory(Constants.URL_USER_SERVICE);
        web.pushEntryToHistory("https://pages.oilapp.example/wechat/pageForApp/android/more.html");
        // With two entries pushed, the WebView can go back, so onKeyDown must return true after
        // calling goBack once, and the activity must not be finishing.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(screen.isFinishing());
    }
}
