package com.bradevik.oil.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seeded user's orders per platform, paged 20 at a time, filtered by the status tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
    }

    /** Opens the screen as MyFragment's order rows do. */
    private static MyOrderActivity open(String orderType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
        // "1" opens the Taobao orders and "2" the JD orders.
        intent.putExtra("orderType", orderType);
        return Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
    }

    /** Lays the list out again after its rows changed. */
    private static void layout(ListView list) {
        // A ListView creates its child rows only in layout; without this, getChildAt(0) returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void pagesTheTaobaoOrdersAndRestartsPagingOnATab() throws Exception {
        MyOrderActivity screen = open("1");
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        // The first page holds 20 rows.
        Backend.await(() -> list.getAdapter().getCount() == 20);
        assertEquals(20, list.getAdapter().getCount());
        layout(list);

        // The copy button of the first row puts its order number on the clipboard.
        View first = list.getChildAt(0);
        String orderNo = ((TextView) first.findViewById(R.id.tv_order_no)).getText().toString();
        first.findViewById(R.id.tv_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The row shows the number with a label in front, while the clipboard holds the bare
        // number. The label is added back before comparing.
        assertEquals(orderNo, "订单号：" + clipboard.getPrimaryClip().getItemAt(0).getText());

        // Scrolling to the last row and letting go loads page 2 (the other 10 of the 30 orders).
        list.setSelection(19);
        layout(list);
        // The listener is read from the field because the list gives no getter for it. Calling it
        // with SCROLL_STATE_IDLE is what triggers the next page.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 20 rows from page 1 plus 10 from page 2 make 30.
        Backend.await(() -> list.getAdapter().getCount() == 30);
        assertEquals(30, list.getAdapter().getCount());

        // The "paid" tab starts again at page 1: its 6 orders, not an empty page 2.
        Backend.tap(screen.findViewById(R.id.rl_paid));
        Backend.await(() -> list.getAdapter().getCount() == 6);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_no_data).getVisibility());

        // Offline, a tab shows its list emptied, not the last tab's rows.
        layout(list);
        // A null active network counts as offline.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Backend.tap(screen.findViewById(R.id.rl_all));
        layout(list);
        // Zero children after layout means the list was emptied.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aTabWithoutOrdersShowsNoData() throws Exception {
        // The seeded user has no invalid JD orders.
        MyOrderActivity screen = open("2");
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        // The 4 orders of the all tab load first, so the tab tap replaces a loaded list.
        Backend.await(() -> list.getAdapter().getCount() == 4);
        Backend.tap(screen.findViewById(R.id.rl_failure));
        final View noData = screen.findViewById(R.id.rl_no_data);
        Backend.await(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noData.getVisibility());
        // The no-data view shows together with an empty adapter.
        assertEquals(0, list.getAdapter().getCount());
    }
}
