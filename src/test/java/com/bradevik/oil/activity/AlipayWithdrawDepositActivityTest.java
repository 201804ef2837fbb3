/*
 * Drives the Alipay withdrawal screen with Robolectric against the Backend helper, which each test
 * starts and logs into first. Two tests take their intent from fromTheRebateScreen, so the
 * withdrawable amount and account come from the same backend that the withdrawal then changes.
 * Reading that intent again afterwards shows whether the amount moved. settle waits for the dialog
 * that the tax query raises after typing, and is called between setting a sum and tapping
 * withdraw.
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Withdrawing from the bound seeded user 1001; only this helper withdraws, so amounts are compared with
 * what the withdrawal check reported just before.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayWithdrawDepositActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts with a fresh, logged-in Backend;
        // fromTheRebateScreen reads the logged-in user's figures.
        Backend.start();
        Backend.login();
    }

    @Test
    public void withdrawsAndLowersTheWithdrawableAmount() throws Exception {
        Intent intent = fromTheRebateScreen();
        // -1 is the default when the extra is absent, so a missing amount makes the later before -
        // 5 comparison fail instead of passing by accident.
        double before = intent.getDoubleExtra("canWithdrawAmount", -1);
        AlipayWithdrawDepositActivity screen = Robolectric.buildActivity(AlipayWithdrawDepositActivity.class, intent).setup().get();
        assertEquals("张*  138****0000", ((TextView) screen.findViewById(R.id.tv_withdraw_accounts)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_sum)).setText("5");
        settle();
        Backend.tap(screen.findViewById(R.id.bt_withdraw_deposit));
        // The success screen starts only after the backend answers, so the wait peeks without
        // consuming, and the next line consumes the intent with getNextStartedActivity.
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(AlipayWithdrawDepositSuccessActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Opening the rebate screen again re-reads the amount: for example, 50.0 before must
        // become 45.0 after. The 0.001 delta absorbs double rounding.
        assertEquals(before - 5, fromTheRebateScreen().getDoubleExtra("canWithdrawAmount", -1), 0.001);
    }

    @Test
    public void showsTheTaxOfTheWholeAmount() throws Exception {
        // Built by hand, so the amount is a fixed 1000.0 that does not depend on the backend
        // balance.
        Intent intent = new Intent().putExtra("canWithdrawAmount", 1000.0)
                .putExtra("realName", "张三").putExtra("alipayAccount", "13800000000");
        AlipayWithdrawDepositActivity screen = Robolectric.buildActivity(AlipayWithdrawDepositActivity.class, intent).setup().get();
        // bt_sum_all copies the whole withdrawable amount into et_sum with two decimals, so 1000.0
        // becomes 1000.00.
        Backend.tap(screen.findViewById(R.id.bt_sum_all));
        assertEquals("1000.00", ((EditText) screen.findViewById(R.id.et_sum)).getText().toString());
        TextView tax = (TextView) screen.findViewById(R.id.tv_person_tax);
        // The tax shows only after the query returns; the expected 40.00 is 4% of 1000.00.
        Backend.await(() -> "40.00".equals(tax.getText().toString()));
        assertEquals("40.00", tax.getText().toString());
    }

    @Test
    public void refusesBadAmounts() throws Exception {
        Intent intent = fromTheRebateScreen();
        double before = intent.getDoubleExtra("canWithdrawAmount", -1);
        AlipayWithdrawDepositActivity screen = Robolectric.buildActivity(AlipayWithdrawDepositActivity.class, intent).setup().get();
        EditText sum = (EditText) screen.findViewById(R.id.et_sum);
        // et_sum is still empty, so the screen's own check refuses this first tap before anything
        // is sent.
        Backend.tap(screen.findViewById(R.id.bt_withdraw_deposit));
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // A lone dot gets the minimum-amount toast rather than the missing-amount one.
        sum.setText(".");
        settle();
        Backend.tap(screen.findViewById(R.id.bt_withdraw_deposit));
        assertEquals("最小提现金额不小于5元", ShadowToast.getTextOfLatestToast());
        // 4.99 is just under 5, so any value below 5 is refused.
        sum.setText("4.99");
        settle();
        Backend.tap(screen.findViewById(R.id.bt_withdraw_deposit));
        assertEquals("最小提现金额不小于5元", ShadowToast.getTextOfLatestToast());

        // More than can be withdrawn: the screen sends it, the stand-in refuses it.
        sum.setText(String.valueOf(before + 1));
        settle();
        Backend.tap(screen.findViewById(R.id.bt_withdraw_deposit));
        Backend.await(() -> "可提现金额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("可提现金额不足", ShadowToast.getTextOfLatestToast());
        // No started screen and an unchanged amount together show that a refused request leaves
        // the balance alone.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(before, fromTheRebateScreen().getDoubleExtra("canWithdrawAmount", -1), 0.001);

        // Nothing to withdraw: both buttons are off.
        screen = Robolectric.buildActivity(AlipayWithdrawDepositActivity.class, new Intent()).setup().get();
        assertFalse(screen.findViewById(R.id.bt_withdraw_deposit).isEnabled());
        assertFalse(screen.findViewById(R.id.bt_sum_all).isEnabled());
    }

    /** The intent ShoppingRebateActivity's 立即提现 starts for the logged-in user (also used by the record test). */
    static Intent fromTheRebateScreen() throws Exception {
        // Builds a new ShoppingRebateActivity for each call, taps its withdraw button and waits
        // for the intent. getNextStartedActivity removes the intent it returns.
        ShoppingRebateActivity rebate = Robolectric.buildActivity(ShoppingRebateActivity.class).setup().get();
        Backend.tap(rebate.findViewById(R.id.bt_withdraw_deposit_now));
        Backend.await(() -> shadowOf(rebate).peekNextStartedActivity() != null);
        return shadowOf(rebate).getNextStartedActivity();
    }

    /** Waits for the tax query that typing started. */
    private static void settle() throws Exception {
        // Polls until the latest dialog is hidden, so a dialog must already have been shown when
        // this is called.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
