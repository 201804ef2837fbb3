/*
 * Drives MyFragment inside a real MainActivity against the local Backend. It covers the seeded
 * member's profile and shortcuts, a reload after a different user logs in through LoginActivity,
 * paging of the feed until the server runs out, and an offline pull-to-refresh. The page is found
 * among the activity's fragments by type, and every check reads its views by id. The tests wait on
 * Backend.await wherever a network reply must arrive first.
 */
package com.bradevik.oil.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.activity.LoginActivity;
import com.bradevik.oil.activity.MainActivity;
import com.bradevik.oil.activity.MyOrderActivity;
import com.bradevik.oil.activity.PlusCardRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "My" page, MainActivity's third page: the profile from the server, its shortcuts and the
 * "guess you like" feed with its paging.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** The MyFragment page of a started MainActivity. */
    private static View myPage(MainActivity main) {
        // Looks the fragment up by class among those the support fragment manager holds, since
        // MainActivity hosts several pages. If none matches, the assertion error reports it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no MyFragment");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Scrolls the page to its bottom, where the feed asks for its next page. */
    private static void scrollToBottom(ScrollView scroll) {
        // The largest scroll offset is the content height minus the viewport height; for example,
        // content of 2400 in a view of 800 scrolls to 1600.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
    }

    @Test
    public void showsTheSeededMembersProfileAndOpensItsShortcuts() throws Exception {
        Backend.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = myPage(main);
        // Any balance text other than the zero placeholder means the server's profile has been
        // shown.
        Backend.await(() -> !"PLUS额度：0元".equals(text(page, R.id.tv_balance)));

        assertEquals("油小二", text(page, R.id.tv_user_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_plus_vip).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_register_vip).getVisibility());
        String balance = text(page, R.id.tv_balance);
        assertTrue(balance, balance.matches("PLUS额度：\\d+\\.\\d+元"));

        // Activities started during setup are dropped, so each getNextStartedActivity below
        // returns the one that the tap opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Backend.tap(page.findViewById(R.id.rl_jingdong_order));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("orderType"));

        Backend.tap(page.findViewById(R.id.tv_balance));
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlusCardRecordActivity.class.getName(), next.getComponent().getClassName());
        // The displayed balance must match the quota extra as Java prints a double. A quota of
        // 12.5 gives "PLUS额度：12.5元", while a missing extra would print -1.0 and fail.
        assertEquals(balance, "PLUS额度：" + next.getDoubleExtra("quota", -1) + "元");

        Backend.tap(page.findViewById(R.id.rl_my_apply));
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reloadsForAUserWhoLogsInWithoutPlus() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = myPage(main);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13710000001");
        // The code is requested first and the success toast awaited, so Backend.codeFor has a code
        // to hand back.
        Backend.tap(login.findViewById(R.id.tv_yzm_code));
        Backend.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_yzm_code)).setText(Backend.codeFor("13710000001"));
        Backend.tap(login.findViewById(R.id.bt_login));
        // The same MainActivity stays open through the login, so the page must reload itself for
        // the new user, who has no PLUS. The register icon then shows and the balance falls to
        // 0.0.
        Backend.await(() -> "用户0001".equals(text(page, R.id.tv_user_name))
                && page.findViewById(R.id.iv_register_vip).getVisibility() == View.VISIBLE);

        assertEquals("用户0001", text(page, R.id.tv_user_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_register_vip).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_plus_vip).getVisibility());
        assertEquals("PLUS额度：0.0元", text(page, R.id.tv_balance));
    }

    @Test
    public void loadsTheNextPageAtTheBottomUntilAPageComesBackEmpty() throws Exception {
        Backend.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = myPage(main);
        ListView list = page.findViewById(R.id.custom_list_view);
        ScrollView scroll = page.findViewById(R.id.scroll_view);
        Backend.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(20, list.getAdapter().getCount());

        scrollToBottom(scroll);
        Backend.await(() -> list.getAdapter().getCount() > 20);
        assertEquals(40, list.getAdapter().getCount());

        // After the second page, at most three more scrolls are tried, stopping as soon as the
        // no-more-data toast has shown. Each scroll waits until the list grows or that toast
        // appears.
        for (int i = 0; i < 3 && !"没有更多数据了".equals(ShadowToast.getTextOfLatestToast()); i++) {
            int before = list.getAdapter().getCount();
            scrollToBottom(scroll);
            Backend.await(() -> list.getAdapter().getCount() > before
                    || "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshWithoutANetworkStopsTheSpinner() throws Exception {
        Backend.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = myPage(main);
        ListView list = page.findViewById(R.id.custom_list_view);
        Backend.await(() -> list.getAdapter().getCount() > 0);
        // Clearing the active network info makes the refresh find no network.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        SwipeRefreshLayout refresh = page.findViewById(R.id.swipeRefresh);
        Backend.pull(refresh);
        Backend.await(() -> !refresh.isRefreshing());
        assertFalse(refresh.isRefreshing());
    }
}
