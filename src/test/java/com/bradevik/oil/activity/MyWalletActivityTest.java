/*
 * Opens MyWalletActivity for the logged-in seeded user and follows its amounts into
 * ShoppingRebateActivity and then into the withdrawal step, checking that the screens agree. The
 * pending 166.62 and total 345.12 are fixed. The withdrawable amount is read from the wallet and
 * compared along the way rather than written into the test.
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet of the seeded user 1001 (whose withdrawable amount only this helper's withdrawals lower).
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
    }

    @Test
    public void showsTheAmountsAndHandsThemToTheRebateScreen() throws Exception {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView pending = (TextView) wallet.findViewById(R.id.tv_on_settle_balance);
        // "0.00" is the text shown before the request answers, so waiting for any other text waits
        // for the load.
        Backend.await(() -> !"剩余0.00元结算中".equals(pending.getText().toString()));
        assertEquals("剩余166.62元结算中", pending.getText().toString());
        String withdrawable = text(wallet, R.id.tv_can_withdraw_amount);

        Backend.tap(wallet.findViewById(R.id.rl_promotion));
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(ShoppingRebateActivity.class.getName(), next.getComponent().getClassName());
        // The rebate screen is built from the wallet's intent, so these asserts show the amounts
        // the wallet passed on.
        ShoppingRebateActivity rebate = Robolectric.buildActivity(ShoppingRebateActivity.class, next).setup().get();
        assertEquals("345.12", text(rebate, R.id.tv_total_amount));
        assertEquals(withdrawable, text(rebate, R.id.tv_can_withdraw_amount));
        assertEquals("166.62", text(rebate, R.id.tv_on_settle_balance));

        // The withdrawable amount is the one the stand-in's withdrawal check holds.
        Backend.tap(rebate.findViewById(R.id.bt_withdraw_deposit_now));
        Backend.await(() -> shadowOf(rebate).peekNextStartedActivity() != null);
        // The default of -1 makes a missing extra fail the comparison. The amount is formatted to
        // two decimals to match the wallet's text.
        double amount = shadowOf(rebate).getNextStartedActivity().getDoubleExtra("canWithdrawAmount", -1);
        assertEquals(String.format("%.2f", amount), withdrawable);
    }

    @Test
    public void walletAndInviteAreComingSoon() throws Exception {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // Waits for the load to finish first, so the taps act on a filled screen.
        Backend.await(() -> !"0.00".equals(text(wallet, R.id.tv_can_withdraw_amount)));
        Backend.tap(wallet.findViewById(R.id.rl_wallet));
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        // Resetting clears the first toast, so the second assert proves that the second tap showed
        // its own.
        ShadowToast.reset();
        Backend.tap(wallet.findViewById(R.id.rl_user));
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    /**
     * Reads a TextView's text by id from either screen.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
