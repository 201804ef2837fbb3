/*
 * Sends requests through the XNetUtils singleton and records in Reply what reaches the listener.
 * For code 0, code 4, another code, a body without data and a refused connection, it checks the
 * success flag, the data string and the call count. setUp calls XNetUtils.init with an activity,
 * and the code-4 test reads the screens started from that same activity. The last two tests answer
 * from a local HttpServer or a closed port instead of Backend.
 */
package com.bradevik.oil.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bradevik.oil.Backend;
import com.bradevik.oil.activity.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reply rules every request rests on, driven through XNetUtils against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class XNetUtilsTest {

    private Activity screen;

    /** What the listener was handed, and how often. */
    private static class Reply implements XNetUtils.NetResponseListener {
        String data;
        boolean success;
        /**
         * Counts deliveries, so a test can tell no call apart from a call with empty or null data.
         */
        int calls;

        @Override
        public void onSuccess(String data, boolean isSuccuss) {
            this.data = data;
            this.success = isSuccuss;
            calls++;
        }
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        XNetUtils.init(screen);
    }

    private static Map<String, Object> token(String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        return params;
    }

    /** Lets replies arrive for a while, whatever they do. */
    private static void idle(int millis) throws InterruptedException {
        // Runs millis / 50 steps, each a 50 ms sleep followed by a main-looper idle, so that
        // posted callbacks can run. idle(1000) gives 20 steps and idle(300) gives 6; a remainder
        // under 50 ms is dropped.
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void codeZeroHandsOverTheData() throws Exception {
        final Reply reply = new Reply();
        XNetUtils.getInstance().post(Constants.URL_USER_INFO, token(Backend.TOKEN), reply);
        Backend.await(() -> reply.calls > 0);
        assertTrue(reply.success);
        // data is the reply's data object as JSON text, so the id is read from its appUserInfo
        // object.
        assertEquals("1001", new JSONObject(reply.data).getJSONObject("appUserInfo").getString("id"));
    }

    @Test
    public void codeFourOpensLoginWithoutReplyExceptUserInfoByPost() throws Exception {
        Reply exempt = new Reply();
        XNetUtils.getInstance().post(Constants.URL_USER_INFO, token("t6-unknown"), exempt);
        idle(1000);
        // A POST to user info with an unknown token is exempt: a second of idling starts no
        // LoginActivity.
        assertNull(shadowOf(screen).getNextStartedActivity());

        Reply redirected = new Reply();
        XNetUtils.getInstance().get(Constants.URL_USER_INFO, token("t6-unknown"), redirected);
        // The same request by GET is not exempt; peekNextStartedActivity leaves the intent queued
        // for the next line to take.
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        idle(300);
        // Neither listener ran: a code-4 reply reaches no listener, whether exempt or not.
        assertEquals(0, exempt.calls);
        assertEquals(0, redirected.calls);
    }

    @Test
    public void anotherCodeToastsItsMsgAndHandsOverTheBody() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNo", "13750000009");
        params.put("code", "000000");
        final Reply reply = new Reply();
        // No code was requested for this number in this test, so the login is refused with code 1.
        // The listener gets success false and the whole body, and msg is toasted.
        XNetUtils.getInstance().post(Constants.URL_LOGIN, params, reply);
        Backend.await(() -> reply.calls > 0);
        assertFalse(reply.success);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        JSONObject body = new JSONObject(reply.data);
        assertEquals(1, body.getInt("code"));
        assertEquals("验证码错误", body.getString("msg"));
    }

    @Test
    public void aReplyWithoutDataIsASilentFailure() throws Exception {
        final String body = "{\"code\":0,\"msg\":\"ok\"}";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same 200 reply with code 0 and no data field.
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            final Reply reply = new Reply();
            XNetUtils.getInstance().post("http://127.0.0.1:" + server.getAddress().getPort() + "/api/app/user/info",
                    token(Backend.TOKEN), reply);
            Backend.await(() -> reply.calls > 0);
            assertFalse(reply.success);
            assertEquals(body, reply.data);
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aNetworkErrorToastsAndHandsOverNothing() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        // Binding port 0 and then closing the socket leaves a free loopback port with nothing
        // listening, so the request cannot connect.
        socket.close();
        final Reply reply = new Reply();
        XNetUtils.getInstance().post("http://127.0.0.1:" + port + "/api/app/user/info", token(Backend.TOKEN), reply);
        Backend.await(() -> reply.calls > 0);
        assertFalse(reply.success);
        // A failed connection hands over an empty string, not null.
        assertEquals("", reply.data);
        assertEquals("请求服务器异常", ShadowToast.getTextOfLatestToast());
    }
}
