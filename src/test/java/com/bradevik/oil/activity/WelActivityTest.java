/*
 * Drives the splash screen against the local Backend in three starts. With no guide flag it opens
 * the guide at once and finishes. With the flag and a login, it refreshes the stored profile and
 * opens MainActivity only after two seconds on the main looper's clock. With every connection
 * failing, it shows an error toast and clears the stored login. The guide flag and the profile
 * live in shared preferences, which guideSeen and SPFileUtils write and read.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.bradevik.oil.Backend;
import com.bradevik.oil.app.App;
import com.bradevik.oil.utils.SPFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash routes to the guide on the first run and to the main screen 2 s later once the
 * guide was seen; meanwhile it refreshes the cached profile, or drops the login when that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class WelActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private static void guideSeen() {
        // commit writes the flag synchronously, so it is already in the "ytt_sp" file when the
        // splash is built.
        App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).edit().putBoolean("guide", true).commit();
    }

    @Test
    public void firstRunOpensTheGuideAtOnce() {
        WelActivity screen = Robolectric.buildActivity(WelActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void laterRunsRefreshTheProfileAndOpenMainAfterTwoSeconds() throws Exception {
        guideSeen();
        Backend.login();
        // Blanking the user ID and service tel means the values asserted below can only have come
        // from the refresh that the splash starts.
        SPFileUtils.setUserID("");
        SPFileUtils.setServiceTel("");
        long start = SystemClock.uptimeMillis();
        WelActivity screen = Robolectric.buildActivity(WelActivity.class).setup().get();
        Backend.await(() -> "1001".equals(SPFileUtils.getUserID()));
        assertEquals("1001", SPFileUtils.getUserID());
        assertTrue(SPFileUtils.getLoginState());
        // the service tel and the user's own phone number are kept apart
        assertEquals("4000000000", SPFileUtils.getServiceTel());
        assertEquals("13800000000", SPFileUtils.getPhone());
        assertEquals("男", SPFileUtils.getSex());
        assertEquals("YQ1001", SPFileUtils.getInvitationCode());

        // Advances the main looper to 1999 ms after the splash was built, however long the wait
        // above took. If the profile arrived 30 ms in, it idles 1969 ms. At that point nothing may
        // have started yet; the next 100 ms carry the clock past 2000 ms, when MainActivity must
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(start + 1999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnreachableServerDropsTheLogin() throws Exception {
        guideSeen();
        Backend.login();
        // every connection goes through a proxy port nobody listens on
        final int deadPort;
        // Binding to port 0 gets a free port from the system. Closing the socket at the end of the
        // block leaves that port with no listener, so every proxied connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", deadPort)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            Robolectric.buildActivity(WelActivity.class).setup();
            Backend.await(() -> !SPFileUtils.getLoginState());
        } finally {
            // Restoring the default selector in finally keeps the dead proxy out of later tests,
            // even when the wait fails.
            ProxySelector.setDefault(before);
        }
        assertEquals("请求服务器异常", ShadowToast.getTextOfLatestToast());
        assertFalse(SPFileUtils.getLoginState());
        assertEquals("", SPFileUtils.getToken());
        assertEquals("", SPFileUtils.getUserName());
        assertEquals("", SPFileUtils.getUserID());
    }
}
