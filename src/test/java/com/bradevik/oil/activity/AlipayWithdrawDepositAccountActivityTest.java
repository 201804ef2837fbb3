/*
 * Exercises the Alipay account binding screen against the local server: a successful bind for user
 * 1002, the order in which empty or malformed fields are refused, and the masked values shown when
 * an existing account is modified. Each test builds the screen, types into its EditTexts directly,
 * taps through Backend.tap and reads the outcome from the latest toast and from the next activity
 * the screen starts. The account field doubles as the phone number the SMS code is sent to, which
 * is why the code is read back with Backend.codeFor for the typed account.
 */
package com.bradevik.oil.activity;

import android.content.Intent;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding the Alipay account of user 1002 (not bound in the seed) with the SMS code, and the checks on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayWithdrawDepositAccountActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Set before any screen is built, so the requests go out as user 1002.
        SPFileUtils.setUserID("1002");
    }

    @Test
    public void bindsTheAccountWithTheSmsCodeAndOpensTheWithdrawScreen() throws Exception {
        AlipayWithdrawDepositAccountActivity screen =
                Robolectric.buildActivity(AlipayWithdrawDepositAccountActivity.class).setup().get();
        assertEquals("提现账号", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        type(screen, R.id.et_alipay_accounts, "13900000000");
        type(screen, R.id.et_user_name, "李四");
        TextView getCode = (TextView) screen.findViewById(R.id.tv_yzm_code);
        Backend.tap(getCode);
        // The code request is answered on another thread, so the test waits for the success toast
        // before checking the button.
        Backend.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(getCode.isEnabled());
        // Checked right after the toast, before the looper clock moves, so the countdown still
        // shows its first value.
        assertEquals("60S", getCode.getText().toString());

        // Uses the code the server printed for this number, as a user would read it from the SMS.
        type(screen, R.id.et_yzm_code, Backend.codeFor("13900000000"));
        Backend.tap(screen.findViewById(R.id.bt_bind_card));
        // Waits for the next screen rather than for a toast, because the bind reply also arrives
        // off the main thread.
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("立即绑定", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlipayWithdrawDepositActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("李四", next.getStringExtra("realName"));
        assertEquals("13900000000", next.getStringExtra("alipayAccount"));
        // The default of -1 makes a missing extra fail the check, and 0.001 allows for double
        // rounding of the server's amount.
        assertEquals(32.3, next.getDoubleExtra("canWithdrawAmount", -1), 0.001);
    }

    @Test
    public void checksTheFieldsInOrder() throws Exception {
        AlipayWithdrawDepositAccountActivity screen =
                Robolectric.buildActivity(AlipayWithdrawDepositAccountActivity.class).setup().get();
        // Nothing is typed yet, so the empty-phone check is the one that fires.
        Backend.tap(screen.findViewById(R.id.tv_yzm_code));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of a mobile number, so the format check fires instead.
        type(screen, R.id.et_alipay_accounts, "1374000000");
        Backend.tap(screen.findViewById(R.id.tv_yzm_code));
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        // From here on, bind is tapped with one more field filled each time, which pins the order:
        // account, name, code, then phone format.
        type(screen, R.id.et_alipay_accounts, "");
        assertRefused(screen, "请输入支付宝账号");
        // An address-like account passes the empty check but is not a phone number, so once every
        // field is filled the bind still fails on the phone format.
        type(screen, R.id.et_alipay_accounts, "wang@alipay.example");
        assertRefused(screen, "请输入真实姓名");
        type(screen, R.id.et_user_name, "王五");
        assertRefused(screen, "请输入验证码");
        type(screen, R.id.et_yzm_code, "123456");
        assertRefused(screen, "手机号格式不正确");
        // "验证码最大长度为6位" cannot be reached: the code field takes at most 6 digits.
    }

    @Test
    public void modificationShowsTheMaskedAccount() throws Exception {
        // intentType "modification" opens the screen in edit mode, with the existing account and
        // name passed as extras.
        Intent intent = new Intent().putExtra("intentType", "modification")
                .putExtra("alipayAccount", "13800000000").putExtra("realName", "张三");
        AlipayWithdrawDepositAccountActivity screen =
                Robolectric.buildActivity(AlipayWithdrawDepositAccountActivity.class, intent).setup().get();
        // The button label is how the two modes differ on screen.
        assertEquals("立即修改", ((Button) screen.findViewById(R.id.bt_bind_card)).getText().toString());
        assertEquals("138****0000", ((EditText) screen.findViewById(R.id.et_alipay_accounts)).getText().toString());
        assertEquals("张*", ((EditText) screen.findViewById(R.id.et_user_name)).getText().toString());
        // The masked account has to be typed again.
        type(screen, R.id.et_yzm_code, "123456");
        assertRefused(screen, "手机号格式不正确");
    }

    private static void assertRefused(AlipayWithdrawDepositAccountActivity screen, String message) throws Exception {
        // Clearing earlier toasts means the assertion can only pass on a toast that this tap
        // produced.
        ShadowToast.reset();
        Backend.tap(screen.findViewById(R.id.bt_bind_card));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // A refused bind must not open the withdraw screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static void type(AlipayWithdrawDepositAccountActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
