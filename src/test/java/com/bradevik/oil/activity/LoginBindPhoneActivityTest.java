/*
 * Checks LoginBindPhoneActivity's input validation, which mirrors the login screen's. Every bad
 * phone or code is refused with a toast, and no dialog ever appears. The screen is opened with
 * oauthType and unionId extras, and the title check shows it built with them. The tap helper sets
 * both fields before each tap, so every case carries its own input.
 */
package com.bradevik.oil.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;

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

/**
 * The login's bind step: its own input checks before anything is sent (the binding itself runs in
 * WXEntryActivityTest, after a WeChat answer).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBindPhoneActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Fills the two fields and taps the view. */
    private static void tap(LoginBindPhoneActivity screen, String phone, String code, int id) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_yzm_code)).setText(code);
        Backend.tap(screen.findViewById(id));
    }

    @Test
    public void refusesBadInputBeforeAskingTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginBindPhoneActivity.class)
                .putExtra("oauthType", "wechat").putExtra("unionId", "wx-union-t1-checks");
        LoginBindPhoneActivity screen = Robolectric.buildActivity(LoginBindPhoneActivity.class, intent).setup().get();
        assertEquals("绑定手机号", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        // The send-code button checks only the phone: an empty field first, then the 10-digit
        // format.
        tap(screen, "", "", R.id.tv_yzm_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        tap(screen, "1370000010", "", R.id.tv_yzm_code);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        // The bind button checks in this order: missing phone before missing code, then phone
        // format, then a code longer than 6 characters. Each case here trips exactly one check,
        // because every earlier check passes.
        tap(screen, "", "123456", R.id.bt_bind);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        tap(screen, "13700000104", "", R.id.bt_bind);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        tap(screen, "1370000010", "123456", R.id.bt_bind);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        tap(screen, "13700000104", "1234567", R.id.bt_bind);
        assertEquals("验证码最大长度为6位", ShadowToast.getTextOfLatestToast());
        // no request went out: each one shows the loading dialog first
        assertNull(ShadowDialog.getLatestDialog());
    }
}
