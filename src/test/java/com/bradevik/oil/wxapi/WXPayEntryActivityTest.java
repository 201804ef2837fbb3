/*
 * Places a WeChat-paid PLUS card order from PlusCardBuyNowActivity, then answers as WeChat by
 * starting WXPayEntryActivity with a PayResp through WXEntryActivityTest.answerAsWeChat. It checks
 * how the waiting order screen reacts: an amounts popup on success, a toast on cancel or error.
 * The answer is sent only after the order's loading dialog has closed.
 */
package com.bradevik.oil.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.activity.PlusCardBuyNowActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * WeChat answers a PLUS card payment by starting WXPayEntryActivity, and the
 * order screen that is waiting reacts to the result.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Logged in as user 1001, the order screen has placed a WeChat order and waits for WeChat. */
    private static PlusCardBuyNowActivity orderPaidWithWeChat() throws InterruptedException {
        Backend.login();
        final PlusCardBuyNowActivity screen = Robolectric.buildActivity(PlusCardBuyNowActivity.class).setup().get();
        final TextView quota = (TextView) screen.findViewById(R.id.tv_quota);
        // Waits until the quota text ends in 元 before choosing WeChat pay and pressing pay.
        Backend.await(() -> quota.getText().toString().endsWith("元"));
        Backend.tap(screen.findViewById(R.id.rl_vx_pay));
        Backend.tap(screen.findViewById(R.id.bt_pay_now));
        // the order's loading dialog closes when the server has answered
        final Dialog loading = ShadowDialog.getLatestDialog();
        // Checked right after the pay tap, so the wait below follows the dialog that tap opened.
        assertTrue(loading.isShowing());
        Backend.await(() -> !loading.isShowing());
        return screen;
    }

    private static PayResp paid(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    /**
     * The amounts popup shown over the screen; an order screen of an earlier test that still
     * listens may show its own.
     */
    private static Dialog amountsPopupOf(Activity screen) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog counts only if it holds tv_curr_amount and its context wraps this very
            // screen, compared by identity, so a popup shown for another test's order screen is
            // passed over.
            if (dialog.findViewById(R.id.tv_curr_amount) != null && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aPaidOrderShowsTheNewAmounts() throws Exception {
        final PlusCardBuyNowActivity screen = orderPaidWithWeChat();
        WXPayEntryActivity entry = WXEntryActivityTest.answerAsWeChat(WXPayEntryActivity.class, paid(BaseResp.ErrCode.ERR_OK));
        assertTrue(entry.isFinishing());
        Backend.await(() -> amountsPopupOf(screen) != null);
        // Looked up again because the wait does not keep the result of its own lookup.
        Dialog popup = amountsPopupOf(screen);
        assertTrue(popup.isShowing());
        String curr = ((TextView) popup.findViewById(R.id.tv_curr_amount)).getText().toString();
        String total = ((TextView) popup.findViewById(R.id.tv_total_amount)).getText().toString();
        // Both amounts need exactly two decimals: a current amount of 120.00 matches, while 120 or
        // 120.5 does not.
        assertTrue(curr, curr.matches("购买成功，当前额度：\\d+\\.\\d\\d元"));
        assertTrue(total, total.matches("总额度：\\d+\\.\\d\\d元"));
    }

    @Test
    public void aCancelledOrFailedPaymentIsSaid() throws Exception {
        orderPaidWithWeChat();
        WXEntryActivityTest.answerAsWeChat(WXPayEntryActivity.class, paid(BaseResp.ErrCode.ERR_USER_CANCEL));
        // Each toast is read before the next answer, which would replace it as the latest; both
        // answers go to the same waiting screen.
        assertEquals("购买取消", ShadowToast.getTextOfLatestToast());
        WXEntryActivityTest.answerAsWeChat(WXPayEntryActivity.class, paid(BaseResp.ErrCode.ERR_COMM));
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
    }
}
