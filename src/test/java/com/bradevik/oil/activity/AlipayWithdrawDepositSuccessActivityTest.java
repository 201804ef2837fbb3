/*
 * Checks the success screen's two modes, chosen by whether the intent carries the recharge extra.
 * The tests advance Robolectric's main-looper clock instead of waiting in real time. Without the
 * extra, the screen shows withdrawal text and after five seconds starts ShoppingRebateActivity and
 * finishes. With the extra, it shows payment text and after five seconds starts MainActivity.
 */
package com.bradevik.oil.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The success screen counts down 5 s, then leaves for the rebate screen (withdraw) or the main screen
 * (recharge).
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayWithdrawDepositSuccessActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void withdrawModeReturnsToTheRebateScreen() {
        AlipayWithdrawDepositSuccessActivity screen =
                Robolectric.buildActivity(AlipayWithdrawDepositSuccessActivity.class).setup().get();
        assertEquals("提现成功", text(screen, R.id.tv_title));
        // Three of the five seconds pass. Nothing must have started and the screen must still be
        // open, so a countdown that fires early fails here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        // Two more seconds bring the total to 3 + 2 = 5, when the rebate screen starts and the
        // success screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShoppingRebateActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rechargeModeOpensTheMainScreen() {
        // Recharge mode is selected by this extra; the test uses the string recharge as its value.
        Intent intent = new Intent().putExtra("recharge", "recharge");
        AlipayWithdrawDepositSuccessActivity screen =
                Robolectric.buildActivity(AlipayWithdrawDepositSuccessActivity.class, intent).setup().get();
        assertEquals("支付成功", text(screen, R.id.tv_status));
        assertEquals("预计3分钟内充值成功，请耐心等待", text(screen, R.id.tv_title_desc));
        assertEquals("查看订单详情", text(screen, R.id.bt_back));
        // All five seconds pass at once; this test checks only which screen starts, not whether
        // this one finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads a view's text by id; the id must name a TextView or the cast throws.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
