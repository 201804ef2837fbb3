/*
 * Drives the PLUS card record screen under Robolectric and checks its rows, its total, its paging,
 * its no-data view and how it behaves offline. The screen is opened with a "quota" extra, as the
 * class comment describes. Each test logs in a user whose seeded records choose the case: three
 * rows, twenty-one rows or none. The list fills asynchronously, so each check on it first waits
 * through Backend.await. The helpers open the screen, flatten one row to text and scroll the list
 * to its end, and that scroll is what asks for the next page.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PLUS card flow record, opened as MyFragment opens it with the balance as "quota".
 */
@RunWith(RobolectricTestRunner.class)
public class PlusCardRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Passes the balance as a double extra. setup() then runs the activity through create, start
     * and resume before it is returned.
     */
    private static PlusCardRecordActivity open(double quota) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlusCardRecordActivity.class);
        intent.putExtra("quota", quota);
        return Robolectric.buildActivity(PlusCardRecordActivity.class, intent).setup().get();
    }

    /** The row's label, goods name, date, amount and amount label. */
    private static String row(ListView list, int position) {
        // Asks the adapter for a fresh row view instead of reading a child of the list, so rows
        // that are off screen can be checked too.
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.tv_goods_type, R.id.tv_title_name, R.id.tv_order_time, R.id.tv_reality_amount, R.id.tv_quota}) {
            // Puts "|" only between entries, so texts a, b, c, d and e give "a|b|c|d|e". An empty
            // first text leaves no leading separator.
            texts.append(texts.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        }
        return texts.toString();
    }

    /** Flings the list to its last row and lets it come to rest. */
    private static void scrollToEnd(ListView list) {
        list.smoothScrollToPosition(list.getCount() - 1);
        // Advances the paused main looper by three seconds so the smooth scroll runs its frames
        // and comes to rest, and the list's idle scroll state reaches the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void showsTheRecordsNewestFirstAndLoadsNoMoreUnderTwenty() throws Exception {
        Backend.login();
        PlusCardRecordActivity screen = open(150.0);
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        Backend.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("PLUS卡流水", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The total is the quota extra as it was given, so 150.0 shows as "150.0".
        assertEquals("150.0", ((TextView) screen.findViewById(R.id.tv_total_amount)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("消费|淘宝 毛呢大衣|2026-11-20 13:05|¥50.00|消费额度", row(list, 0));
        assertEquals("激活|PLUS卡激活|2026-11-05 20:12|¥100.00|增加额度", row(list, 1));
        assertEquals("购买|购买PLUS卡|2026-11-02 09:30|¥100.00|增加额度", row(list, 2));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_no_data).getVisibility());

        // Three rows are fewer than a full page of twenty, so reaching the end should start no
        // further load: no toast appears and there are still three rows.
        scrollToEnd(list);
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void labelsEachTypeAndPagesOnFromTwentyRows() throws Exception {
        Backend.loginAs("13730000020");
        PlusCardRecordActivity screen = open(30.0);
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        // Twenty rows make a full page, which lets the screen ask for another page when the list
        // is scrolled to its end.
        Backend.await(() -> list.getAdapter().getCount() == 20);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("消费|淘宝 卫衣|2026-10-21 10:00|¥10.00|消费额度", row(list, 0));
        assertEquals("退款|订单退款|2026-10-20 10:00|¥10.00|增加额度", row(list, 1));
        assertEquals("领券|领取优惠券|2026-10-19 10:00|¥10.00|消费额度", row(list, 2));
        assertEquals("赠送|新用户赠送|2026-10-18 10:00|¥10.00|增加额度", row(list, 3));
        assertEquals("激活|PLUS卡激活|2026-10-17 10:00|¥10.00|增加额度", row(list, 4));
        assertEquals("购买|购买PLUS卡|2026-10-16 10:00|¥10.00|增加额度", row(list, 5));

        // The second page holds one row. Row 20 repeats row 2's type because the types cycle every
        // six rows (20 mod 6 = 2).
        scrollToEnd(list);
        Backend.await(() -> list.getAdapter().getCount() == 21);
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("领券|领取优惠券|2026-10-01 10:00|¥10.00|消费额度", row(list, 20));

        scrollToEnd(list);
        // A third scroll finds no more rows and says so with a toast, and the count stays at 21.
        Backend.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(21, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_no_data).getVisibility());
    }

    @Test
    public void emptyFirstPageShowsNoData() throws Exception {
        Backend.loginAs("13730000004");
        final PlusCardRecordActivity screen = open(0.0);
        // With nothing on the first page, the screen shows rl_no_data instead of rows and the
        // adapter stays empty.
        Backend.await(() -> screen.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void aFailedLoadSkipsNoPageAndStopsTheSpinner() throws Exception {
        Backend.loginAs("13730000020");
        PlusCardRecordActivity screen = open(30.0);
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        Backend.await(() -> list.getAdapter().getCount() == 20);
        ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the same network can be restored after it has been cut.
        NetworkInfo online = net.getActiveNetworkInfo();

        // Page 2 tried offline is asked for again once the network is back.
        shadowOf(net).setActiveNetworkInfo(null);
        // With no active network the load is refused with the net_is_not_available toast, and the
        // list keeps its twenty rows.
        scrollToEnd(list);
        assertEquals(screen.getString(R.string.net_is_not_available), ShadowToast.getTextOfLatestToast());
        shadowOf(net).setActiveNetworkInfo(online);
        // Instead of scrolling again, the test reads the list's private scroll listener by
        // reflection and tells it the scroll went idle, which retries the load now that the
        // network is back.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.await(() -> list.getAdapter().getCount() == 21);
        // A count of 21, and not more, shows that the retried request was page 2 and that page 2
        // was not skipped.
        assertEquals(21, list.getAdapter().getCount());

        // A pull to refresh offline does not leave the spinner turning, and shows the
        // emptied list.
        shadowOf(net).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh);
        // The pull starts a swipe refresh while offline, and the screen must turn the spinner off
        // by itself.
        Backend.pull(swipe);
        assertFalse(swipe.isRefreshing());
        // Runs the posted work so that the refresh has emptied the list before its children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
    }
}
