package com.bradevik.oil.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.activity.LoginActivity;
import com.bradevik.oil.activity.LoginBindPhoneActivity;
import com.bradevik.oil.activity.MainActivity;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.SPFileUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat login: the WeChat app is not on this device, so the test plays its part and answers
 * a login request by starting WXEntryActivity with the response, as WeChat does.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** The login screen of the running test, closed after it so that it hears no later answer. */
    private ActivityController<LoginActivity> login;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        login.destroy();
    }

    /**
     * Sends the response to the app's screen the way WeChat does, with the SDK's own message
     * sender (which adds the content checksum), and opens the screen with what was sent.
     */
    static <T extends Activity> T answerAsWeChat(Class<T> screen, BaseResp resp) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = screen.getName();
        // The content carries the app id the app uses, Constants.APP_ID.
        args.content = "weixin://sendresp?appid=" + Constants.APP_ID;
        args.bundle = bundle;
        // send returns false when it could not hand the message over, and the test stops there.
        assertTrue(MMessageActV2.send(app, args));
        // Robolectric only records a start. The recorded intent is taken and used to build the
        // screen itself.
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** The newest start of the screen, passing over other screens started since (or null). */
    static Intent started(Class<? extends Activity> screen) {
        // Each read removes the intent, so starts of other screens passed over here are gone for
        // later calls.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // An intent without a component names no screen and is passed over.
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    static SendAuth.Resp authorized(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_OK with a code is the authorized answer the login flow goes on with.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        return resp;
    }

    /** The login screen after its WeChat button was tapped (WeChat itself is not installed). */
    private LoginActivity loginThroughWeChat() throws InterruptedException {
        // A new login screen each call. The field holds the newest, which tearDown destroys.
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        Backend.tap(login.get().findViewById(R.id.ll_vx_login));
        return login.get();
    }

    @Test
    public void aBoundWeChatAccountLogsIn() throws Exception {
        final LoginActivity login = loginThroughWeChat();
        // the stand-in takes the auth code as the WeChat identity; user 1001 has it bound
        WXEntryActivity entry = answerAsWeChat(WXEntryActivity.class, authorized("wx-union-1001"));
        assertTrue(entry.isFinishing());
        // The login screen closes only after the server has answered, so the test waits for it.
        Backend.await(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SPFileUtils.getLoginState());
        assertEquals("1001", SPFileUtils.getUserID());
    }

    @Test
    public void aNewWeChatAccountBindsAPhoneThenLogsIn() throws Exception {
        final LoginActivity login = loginThroughWeChat();
        answerAsWeChat(WXEntryActivity.class, authorized("wx-union-t1-new"));
        Intent[] bind = new Intent[1];
        // started() removes the intent it finds. The array keeps it, because a second call would
        // not see it again.
        Backend.await(() -> (bind[0] = started(LoginBindPhoneActivity.class)) != null);
        assertEquals("wechat", bind[0].getStringExtra("oauthType"));
        assertEquals("wx-union-t1-new", bind[0].getStringExtra("unionId"));
        // An unbound account leaves the login screen open and logged out.
        assertFalse(login.isFinishing());
        assertFalse(SPFileUtils.getLoginState());

        final LoginBindPhoneActivity screen = Robolectric.buildActivity(LoginBindPhoneActivity.class, bind[0]).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13700000103");
        Backend.tap(screen.findViewById(R.id.tv_yzm_code));
        // Only the server knows the code, so the test waits until one has been issued for this
        // phone.
        Backend.await(() -> Backend.codeFor("13700000103") != null);
        ((EditText) screen.findViewById(R.id.et_yzm_code)).setText(Backend.codeFor("13700000103"));
        Backend.tap(screen.findViewById(R.id.bt_bind));
        Backend.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SPFileUtils.getLoginState());
        // A new user's name ends with the last four digits of the phone, here 0103.
        assertEquals("用户0103", SPFileUtils.getUserName());
        assertEquals("13700000103", SPFileUtils.getPhone());
        assertEquals("", SPFileUtils.getServiceTel());
        assertEquals("login", started(MainActivity.class).getStringExtra("activity"));
    }

    @Test
    public void aClosedLoginScreenNoLongerHearsWeChat() throws Exception {
        loginThroughWeChat();
        // The first login screen is closed before the second sends its request. Only the second
        // may answer.
        login.destroy();
        loginThroughWeChat();
        answerAsWeChat(WXEntryActivity.class, authorized("wx-union-t1-once"));
        Backend.await(() -> started(LoginBindPhoneActivity.class) != null);
        // every login request has had its answer once no loading dialog is left showing
        Backend.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // A second bind start would mean the closed screen had answered as well. The await above
        // already took the first one.
        assertNull(started(LoginBindPhoneActivity.class));
    }
}
