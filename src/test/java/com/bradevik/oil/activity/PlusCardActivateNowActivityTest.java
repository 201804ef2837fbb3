/*
 * Drives PlusCardActivateNowActivity. exchange types a code into the ExchangeView's field and taps
 * the exchange button. popup then finds the result popup among all shown dialogs. A success popup
 * carries both a current and a total amount, while a failure popup carries only the total; that is
 * how the tests tell them apart. The first test logs in as a separate user, so the 100.00 total
 * comes from that user's balance alone.
 */
package com.bradevik.oil.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.view.ExchangeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Activating a PLUS card with an exchange code of the stand-in's data file.
 */
@RunWith(RobolectricTestRunner.class)
public class PlusCardActivateNowActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private static void exchange(PlusCardActivateNowActivity screen, String code) throws InterruptedException {
        EditText input = ((ExchangeView) screen.findViewById(R.id.exchangeView)).getEt_code();
        input.setText(code);
        Backend.tap(screen.findViewById(R.id.bt_exchange));
    }

    /** The last popup shown with a confirm button (the screens' progress dialogs have none), or null. */
    private static Dialog popup() {
        // Scans every shown dialog and keeps the last match, so a newer popup wins over an older
        // one that was confirmed but is still in the list.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.bt_confirm) != null) {
                found = dialog;
            }
        }
        return found;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void validCodeRaisesTheUsersBalanceAndCannotBeUsedTwice() throws Exception {
        // This user's balance starts empty here, so one 100.00 code makes both the current and the
        // total amount 100.00.
        Backend.loginAs("13730000002");
        PlusCardActivateNowActivity screen = Robolectric.buildActivity(PlusCardActivateNowActivity.class).setup().get();
        assertEquals("PLUS卡片激活", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        exchange(screen, "100000000001");
        Backend.await(() -> popup() != null);
        final Dialog success = popup();
        assertEquals("激活成功，当前额度：100.00元", text(success, R.id.tv_curr_amount));
        assertEquals("总额度：100.00元", text(success, R.id.tv_total_amount));

        Backend.tap(success.findViewById(R.id.bt_confirm));
        exchange(screen, "100000000001");
        // Both popups have a confirm button, so the second one is told apart from the first by
        // identity.
        Backend.await(() -> popup() != success);
        Dialog fail = popup();
        assertEquals("激活失败，总额度：100.00元", text(fail, R.id.tv_total_amount));
        // A failure popup has no current-amount view at all, so findViewById returns null.
        assertNull(fail.findViewById(R.id.tv_curr_amount));
    }

    @Test
    public void emptyCodeIsAskedForAndAUsedCodeShowsTheFailPopup() throws Exception {
        Backend.login();
        PlusCardActivateNowActivity screen = Robolectric.buildActivity(PlusCardActivateNowActivity.class).setup().get();
        // An empty code is refused locally, with a toast and no dialog of any kind.
        exchange(screen, "");
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // For the default user this code fails and the popup shows a 200.00 total.
        exchange(screen, "100000000009");
        Backend.await(() -> popup() != null);
        assertEquals("激活失败，总额度：200.00元", text(popup(), R.id.tv_total_amount));
        assertNull(popup().findViewById(R.id.tv_curr_amount));
    }
}
