/*
 * Tests LoginActivity's phone-and-code sign in against Backend. The first test does a full sign in
 * with the code Backend holds for the phone. The second runs the local input checks that must
 * refuse bad input before any request. The third sends a wrong code, which the server refuses. The
 * tap helper writes both fields before every tap, so each step sets exactly the input it checks
 * instead of relying on what the previous step left.
 */
package com.bradevik.oil.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.utils.SPFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Fills the two fields and taps the view. */
    private static void tap(LoginActivity screen, String phone, String code, int id) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_yzm_code)).setText(code);
        Backend.tap(screen.findViewById(id));
    }

    @Test
    public void logsInWithTheCodeFromTheLog() throws Exception {
        // The service number is set before login so that the last assert can show that logging in
        // leaves it unchanged.
        SPFileUtils.setServiceTel("4000000000");
        final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(screen, "13700000001", "", R.id.tv_yzm_code);
        // Waits for two things: a code must exist for the phone and the send toast must be the
        // latest. The code is therefore read only after the send request has answered.
        Backend.await(() -> Backend.codeFor("13700000001") != null && "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = Backend.codeFor("13700000001");
        assertNotNull(code);
        tap(screen, "13700000001", code, R.id.bt_login);
        Backend.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SPFileUtils.getLoginState());
        assertEquals("13700000001", SPFileUtils.getPhone());
        assertEquals("4000000000", SPFileUtils.getServiceTel());
    }

    @Test
    public void refusesBadInputBeforeAskingTheServer() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(screen, "", "", R.id.tv_yzm_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits is the bad-format case. The login button then repeats the checks in this
        // order: missing phone, missing code, bad format, and a code longer than 6 characters.
        // Each input here trips exactly one of them.
        tap(screen, "1370000010", "", R.id.tv_yzm_code);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        tap(screen, "", "123456", R.id.bt_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        tap(screen, "13700000101", "", R.id.bt_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        tap(screen, "1370000010", "123456", R.id.bt_login);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        tap(screen, "13700000101", "1234567", R.id.bt_login);
        assertEquals("验证码最大长度为6位", ShadowToast.getTextOfLatestToast());
        // no request went out: each one shows the loading dialog first
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() throws Exception {
        final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView send = (TextView) screen.findViewById(R.id.tv_yzm_code);
        // The phone is typed with spaces, yet the send succeeds and codeFor is later asked with
        // the number written without spaces. The test therefore relies on the screen dropping the
        // spaces before it sends.
        tap(screen, "137 0000 0102", "", R.id.tv_yzm_code);
        Backend.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // the countdown starts and the button waits for it
        assertEquals("60S", send.getText().toString());
        assertFalse(send.isEnabled());

        String code = Backend.codeFor("13700000102");
        // Picks a code sure to differ from the issued one: 000000, unless that is the issued code,
        // in which case 111111.
        tap(screen, "13700000102", "000000".equals(code) ? "111111" : "000000", R.id.bt_login);
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code must leave the screen open and the stored login state false.
        assertFalse(screen.isFinishing());
        assertFalse(SPFileUtils.getLoginState());
    }
}
