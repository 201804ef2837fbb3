package com.bradevik.oil;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;

import com.bradevik.oil.activity.LoginActivity;
import com.bradevik.oil.utils.SPFileUtils;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once on a free loopback port and points the app at it through the
 * "oil.api.base" setting, before the app's Constants are first read; and lets the replies arrive.
 */
public class Backend {

    /** The seeded user of the stand-in's data file. */
    public static final String TOKEN = "demo-token-1001";

    /** What the stand-in has printed to its log. */
    private static final StringBuilder log = new StringBuilder();

    public static void start() throws IOException {
        // The property doubles as the started-once flag and is set only after the server is up.
        if (System.getProperty("oil.api.base") == null) {
            final PrintStream console = System.out;
            // Text printed through print(String) or println(String) reaches both the console and
            // the log, where codeFor looks.
            System.setOut(new PrintStream(console, true) {
                @Override
                public void print(String text) {
                    console.print(text);
                    // Server threads print while tests read the log.
                    synchronized (log) {
                        log.append(text);
                    }
                }
            });
            // Port 0 lets the system pick a free port.
            BackendServer server = BackendServer.start(0);
            System.setProperty("oil.api.base", "http://127.0.0.1:" + server.port());
        }
    }

    /** The last login code the stand-in printed for the phone, as a user would read it. */
    public static String codeFor(String phone) {
        String text;
        synchronized (log) {
            text = log.toString();
        }
        Matcher m = Pattern.compile("login code for " + phone + ": (\\d+)").matcher(text);
        String code = null;
        // Keeps the last match, so a repeated request yields the newest code; null if none was
        // printed.
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Stores the seeded user's login as LoginActivity does. */
    public static void login() {
        SPFileUtils.setLoginState(true);
        SPFileUtils.setToken(TOKEN);
        SPFileUtils.setUserID("1001");
        SPFileUtils.setUserName("油小二");
    }

    /** Logs the phone's user in through the login screen, with the code the stand-in printed. */
    public static void loginAs(String phone) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        tap(login.findViewById(R.id.tv_yzm_code));
        // await does not fail on timeout; a missing toast shows up in the later steps.
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_yzm_code)).setText(codeFor(phone));
        tap(login.findViewById(R.id.bt_login));
        await(login::isFinishing);
        assertTrue(login.isFinishing());
    }

    /** Clicks as a user would: xUtils drops a click that comes within 300 ms of the one before. */
    public static void tap(View view) throws InterruptedException {
        // 350 ms clears that 300 ms window.
        Thread.sleep(350);
        view.performClick();
    }

    /** Pulls the list down as a user would: the spinner shows, then the screen's refresh listener runs. */
    public static void pull(SwipeRefreshLayout srl) {
        srl.setRefreshing(true);
        // setRefreshing does not call the listener, so it is called directly through the private
        // field mListener.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(srl, "mListener").onRefresh();
    }

    /** Runs the main looper until the condition holds (the server's replies come on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs what the last check left posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
