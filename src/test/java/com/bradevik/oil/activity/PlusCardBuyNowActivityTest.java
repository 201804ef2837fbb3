/*
 * Tests PlusCardBuyNowActivity's pricing and payment. The unit price depends on whether the user
 * has bought before: 9.90 for a new user, 19.90 otherwise. The count runs from 1 to 10 at a quota
 * of 100 per card, and a paid order resets the count. paidForThree holds the shared purchase flow
 * for the last two tests. amountsShownOver matches the amounts popup to one screen's context, so
 * popups of other screens are not counted.
 */
package com.bradevik.oil.activity;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.evenbus.EventBean;
import com.bradevik.oil.utils.Constants;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Buying a PLUS card; Alipay answers unpaid here, as there is no Alipay app.
 */
@RunWith(RobolectricTestRunner.class)
public class PlusCardBuyNowActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private static String text(PlusCardBuyNowActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void newUserPaysTheFirstBuyPriceAndAlipayLeavesItUnpaid() throws Exception {
        // This user has no earlier purchase, so one card costs 9.90 and two cost 2 × 9.90 = 19.80.
        Backend.loginAs("13730000001");
        final PlusCardBuyNowActivity screen = Robolectric.buildActivity(PlusCardBuyNowActivity.class).setup().get();
        // The 100元 quota appears only after the price request answers, so waiting for it waits for
        // the load.
        Backend.await(() -> "100元".equals(text(screen, R.id.tv_quota)));
        assertEquals("提交订单", text(screen, R.id.tv_title));
        assertEquals("100元", text(screen, R.id.tv_quota));
        assertEquals("¥9.90元", text(screen, R.id.tv_reality_pay_amount));

        Backend.tap(screen.findViewById(R.id.iv_add));
        assertEquals("2", text(screen, R.id.tv_num));
        assertEquals("200元", text(screen, R.id.tv_quota));
        assertEquals("¥19.80元", text(screen, R.id.tv_reality_pay_amount));

        Backend.tap(screen.findViewById(R.id.rl_alipay_pay));
        Backend.tap(screen.findViewById(R.id.bt_pay_now));
        Backend.await(() -> "购买失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyerOfBeforePaysTheSecondPriceForOneToTenCards() throws Exception {
        Backend.login();
        final PlusCardBuyNowActivity screen = Robolectric.buildActivity(PlusCardBuyNowActivity.class).setup().get();
        Backend.await(() -> "100元".equals(text(screen, R.id.tv_quota)));
        assertEquals("¥19.90元", text(screen, R.id.tv_reality_pay_amount));

        // Removing at a count of 1 shows the minimum toast and keeps the count at 1.
        Backend.tap(screen.findViewById(R.id.iv_del));
        assertEquals("最小为1", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(screen, R.id.tv_num));

        for (int i = 0; i < 9; i++) {
            Backend.tap(screen.findViewById(R.id.iv_add));
        }
        assertEquals("10", text(screen, R.id.tv_num));
        assertEquals("1000元", text(screen, R.id.tv_quota));
        // Ten cards give 10 × 19.90 = 199.00 and a quota of 10 × 100 = 1000. One more add is
        // refused at 10, and one removal gives 9 × 19.90 = 179.10.
        assertEquals("¥199.00元", text(screen, R.id.tv_reality_pay_amount));
        Backend.tap(screen.findViewById(R.id.iv_add));
        assertEquals("最大为10", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(screen, R.id.tv_num));

        Backend.tap(screen.findViewById(R.id.iv_del));
        assertEquals("9", text(screen, R.id.tv_num));
        assertEquals("900元", text(screen, R.id.tv_quota));
        assertEquals("¥179.10元", text(screen, R.id.tv_reality_pay_amount));
    }

    /** Orders three cards with WeChat and lets WeChat report them paid. */
    private static PlusCardBuyNowActivity paidForThree() throws Exception {
        Backend.login();
        final PlusCardBuyNowActivity screen = Robolectric.buildActivity(PlusCardBuyNowActivity.class).setup().get();
        Backend.await(() -> "100元".equals(text(screen, R.id.tv_quota)));
        Backend.tap(screen.findViewById(R.id.iv_add));
        Backend.tap(screen.findViewById(R.id.iv_add));
        assertEquals("300元", text(screen, R.id.tv_quota));
        // No payment option is tapped, so the screen's default method is used.
        Backend.tap(screen.findViewById(R.id.bt_pay_now));
        // The dialog is captured right after the tap and awaited until it closes, so the success
        // event is posted only after the order request has answered.
        final Dialog loading = ShadowDialog.getLatestDialog();
        Backend.await(() -> !loading.isShowing());
        // The payment result is delivered by posting PAY_SUCCESS on the default bus.
        EventBus.getDefault().post(new EventBean(Constants.PAY_SUCCESS));
        return screen;
    }

    /** Whether the bought amounts popup shows over the screen (screens of earlier tests still listen). */
    private static boolean amountsShownOver(PlusCardBuyNowActivity screen) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The dialog's context wraps the activity, so its base context is compared with this
            // screen by identity.
            if (dialog.findViewById(R.id.tv_curr_amount) != null && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void afterAPurchaseTheCountStartsAgainAtOne() throws Exception {
        final PlusCardBuyNowActivity screen = paidForThree();
        // Waits for both the popup and the reset quota. After the purchase, one card is priced at
        // 19.90 again.
        Backend.await(() -> amountsShownOver(screen) && "100元".equals(text(screen, R.id.tv_quota)));
        assertEquals("1", text(screen, R.id.tv_num));
        assertEquals("100元", text(screen, R.id.tv_quota));
        assertEquals("¥19.90元", text(screen, R.id.tv_reality_pay_amount));
    }

    @Test
    public void aScreenLeftBeforeTheAmountsArriveShowsNoPopup() throws Exception {
        final PlusCardBuyNowActivity screen = paidForThree();
        // Leaves through back before the amounts arrive. The await gives the popup time to appear
        // and then returns without failing, so the assert after it is what requires that the popup
        // never showed.
        Backend.tap(screen.findViewById(R.id.rl_back));
        Backend.await(() -> amountsShownOver(screen));
        assertFalse(amountsShownOver(screen));
    }
}
