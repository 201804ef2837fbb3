/*
 * Checks that the recharge pay screen's recharge button shows a popup, and that the popup's pay
 * button closes it and starts the success screen. The started intent is then used to build
 * AlipayWithdrawDepositSuccessActivity for real. That way the test checks the texts the intent
 * produces on that screen, not just the intent's extras.
 */
package com.bradevik.oil.activity;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unreachable recharge pay screen; its popup's pay button opens the success screen in
 * recharge mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioVisualRechargePayActivityTest {

    @Test
    public void payNowOpensTheRechargeSuccessScreen() throws Exception {
        AudioVisualRechargePayActivity screen = Robolectric.buildActivity(AudioVisualRechargePayActivity.class).setup().get();
        Backend.tap(screen.findViewById(R.id.bt_recharge_now));
        // The popup is looked up through the application shadow because it sits outside the
        // activity's view tree.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // One click on the pay button must both dismiss the popup and start the next screen.
        popup.getContentView().findViewById(R.id.bt_pay_now).performClick();
        assertFalse(popup.isShowing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlipayWithdrawDepositSuccessActivity.class.getName(), next.getComponent().getClassName());
        AlipayWithdrawDepositSuccessActivity success = Robolectric.buildActivity(AlipayWithdrawDepositSuccessActivity.class, next).setup().get();
        // tv_title reading 支付成功 confirms that the intent carries whatever the success screen uses
        // to pick recharge mode.
        assertEquals("支付成功", ((TextView) success.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("查看订单详情", ((TextView) success.findViewById(R.id.bt_back)).getText().toString());
    }
}
