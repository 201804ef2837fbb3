/*
 * Searches a keyword on one shopping platform so that a single result appears, taps it and checks
 * what the tap leads to. The outcomes are LoginActivity when logged out, a "not installed" toast
 * for platforms 2, 3 and 4, the PLUS card purchase screen for the account logged in here, and a
 * toast with the loading dialog closed when the link is refused. Only one search screen is alive
 * at a time, and the controller field tracks it for tapOnlyResult and tearDown.
 */
package com.bradevik.oil.fragment.home;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.activity.GoodsSearchActivity;
import com.bradevik.oil.activity.LoginActivity;
import com.bradevik.oil.activity.PlusCardBuyNowActivity;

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
import static org.robolectric.Shadows.shadowOf;

/** Taps goods in the search results, the way every goods list hands its items to ClickTo. */
@RunWith(RobolectricTestRunner.class)
public class ClickToTest {

    private ActivityController<GoodsSearchActivity> controller;
    private GoodsSearchActivity screen;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void loggedOutUserIsSentToLogin() throws Exception {
        tapOnlyResult("电饭煲", "2");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shoppingAppsThatAreNotInstalledAreNamed() throws Exception {
        Backend.login();
        String[][] goods = {{"电饭煲", "2"}, {"抽纸", "3"}, {"精华液", "4"}};
        // Each platform's toast is told apart by the shown-toast count taken before its tap, and
        // the keyword labels any failing assertion.
        for (String[] item : goods) {
            int toasts = ShadowToast.shownToastCount();
            tapOnlyResult(item[0], item[1]);
            Backend.await(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(item[0], "未安装", ShadowToast.getTextOfLatestToast());
            assertFalse(item[0], ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void plusBalanceBelowTheItemsPlusLeadsToBuyingACard() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity loginScreen = login.get();
        ((EditText) loginScreen.findViewById(R.id.et_phone)).setText("13720000001");
        // The send-code view is clicked directly, and the wait is for Backend.codeFor to return a
        // code rather than for a toast.
        loginScreen.findViewById(R.id.tv_yzm_code).performClick();
        Backend.await(() -> Backend.codeFor("13720000001") != null);
        ((EditText) loginScreen.findViewById(R.id.et_yzm_code)).setText(Backend.codeFor("13720000001"));
        Backend.tap(loginScreen.findViewById(R.id.bt_login));
        Backend.await(loginScreen::isFinishing);
        // The login screen is destroyed once it finishes, so only the search screen is alive for
        // the tap.
        login.pause().stop().destroy();

        tapOnlyResult("空气炸锅", "2");
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlusCardBuyNowActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedLinkClosesTheLoadingDialog() throws Exception {
        Backend.login();
        tapOnlyResult("机油套装", "3");
        Backend.await(() -> "商品已下架".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
    }

    /** Searches the keyword on the platform and taps the single result. */
    private void tapOnlyResult(String keyword, String platform) throws InterruptedException {
        // Destroys the previous search screen first, so each call leaves exactly one live
        // GoodsSearchActivity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsSearchActivity.class)
                .putExtra("name", keyword).putExtra("type", platform);
        controller = Robolectric.buildActivity(GoodsSearchActivity.class, intent).setup();
        screen = controller.get();
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        // Waiting for one laid-out child as well as one adapter item makes sure getChildAt(0) has
        // a row to click.
        Backend.await(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        // Each call pops one started intent, and the loop ends once the queue is empty.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // only what the tap opens counts
        }
        // performItemClick goes through the list's item click listener with position 0 and the
        // adapter's id for that position, the same way a tap on the row would.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
    }
}
