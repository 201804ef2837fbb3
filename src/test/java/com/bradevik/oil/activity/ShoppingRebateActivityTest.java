/*
 * Checks the shopping rebate screen's amounts and where each of its buttons leads. The first test
 * feeds the amounts as a JSON "dataChild" extra. The withdraw tests log in users who differ in
 * whether an Alipay account is bound, and the server's reply decides which screen comes next. Each
 * started activity is read from the shadow after any wait.
 */
package com.bradevik.oil.activity;

import android.content.Intent;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rebate overview and where 立即提现 leads.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingRebateActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void showsTheAmountsOfTheWallet() throws Exception {
        // Amounts arrive as JSON numbers and show with two decimals: 12.5 as "12.50", 3 as "3.00"
        // and 15.5 as "15.50".
        Intent intent = new Intent().putExtra("dataChild", "{\"amount\":12.5,\"settlementAmount\":3,\"totalAmount\":15.5}");
        ShoppingRebateActivity screen = Robolectric.buildActivity(ShoppingRebateActivity.class, intent).setup().get();
        assertEquals("15.50", text(screen, R.id.tv_total_amount));
        assertEquals("12.50", text(screen, R.id.tv_can_withdraw_amount));
        assertEquals("3.00", text(screen, R.id.tv_on_settle_balance));
    }

    @Test
    public void boundUserGoesToTheWithdrawScreen() throws Exception {
        Backend.login();
        ShoppingRebateActivity screen = Robolectric.buildActivity(ShoppingRebateActivity.class).setup().get();
        Backend.tap(screen.findViewById(R.id.bt_withdraw_deposit_now));
        // The tap waits on a server reply before it starts anything, hence the wait for the next
        // started activity.
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlipayWithdrawDepositActivity.class.getName(), next.getComponent().getClassName());
        // A bound user's account details and balance are passed on to the withdraw screen as
        // extras.
        assertEquals("张三", next.getStringExtra("realName"));
        assertEquals("13800000000", next.getStringExtra("alipayAccount"));
        // 156.00 as seeded, less what this helper's withdrawal tests have taken.
        double amount = next.getDoubleExtra("canWithdrawAmount", -1);
        assertTrue(amount > 100 && amount <= 156.0);
    }

    @Test
    public void userWithoutAlipayGoesToTheAccountScreen() throws Exception {
        Backend.loginAs("13740000001");
        ShoppingRebateActivity screen = Robolectric.buildActivity(ShoppingRebateActivity.class).setup().get();
        Backend.tap(screen.findViewById(R.id.bt_withdraw_deposit_now));
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlipayWithdrawDepositAccountActivity.class.getName(), next.getComponent().getClassName());
        // Without a bound account, the screen opens the account screen without an intentType
        // extra.
        assertFalse(next.hasExtra("intentType"));
    }

    @Test
    public void recordsOpenTheirScreens() throws Exception {
        // The record screens open without a login or a server call, so no wait is needed.
        ShoppingRebateActivity screen = Robolectric.buildActivity(ShoppingRebateActivity.class).setup().get();
        Backend.tap(screen.findViewById(R.id.rl_rebate_record));
        assertEquals(RebateRecordActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Backend.tap(screen.findViewById(R.id.rl_withdraw_record));
        assertEquals(WithdrawDepositRecordActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
