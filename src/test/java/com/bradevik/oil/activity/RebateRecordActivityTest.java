/*
 * Checks the rebate record screen, which groups a user's rebates by day in an expandable list. It
 * runs once against the seeded user and once against a user without orders. The adapter is set
 * only after the data arrives, so both tests wait for it, or for the no-data view, before
 * asserting. The first test also reads one pending rebate and one settled rebate, and copies an
 * order number to the clipboard.
 */
package com.bradevik.oil.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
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
import static org.junit.Assert.assertTrue;

/**
 * The seeded user's rebates grouped by date, and the no-data view of a user without orders.
 */
@RunWith(RobolectricTestRunner.class)
public class RebateRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void groupsTheRebatesByDate() throws Exception {
        Backend.login();
        RebateRecordActivity screen = Robolectric.buildActivity(RebateRecordActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listview);
        // The adapter stays null until the load finishes, which is why the wait is on it being
        // set.
        Backend.await(() -> list.getExpandableListAdapter() != null);
        assertEquals("含待结算返现\u00A5166.62元", text(screen.findViewById(R.id.tv_amount)));
        assertEquals("345.12", text(screen.findViewById(R.id.tv_total_amount)));

        // 40 orders on 34 days, the 6 invalid ones left out; newest day first.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(34, adapter.getGroupCount());
        View day = adapter.getGroupView(0, false, null, list);
        assertEquals("2026-12-09", text(day.findViewById(R.id.tv_time)));
        // The day total may carry a non-numeric prefix, so the regex accepts any non-digit text
        // before 7.67.
        assertTrue(text(day.findViewById(R.id.tv_total_amount)).matches("\\D*7\\.67"));

        // Group 0 is the newest day and its first child is still pending. The first child of group
        // 1 has already been paid out.
        View pending = adapter.getChildView(0, 0, true, null, list);
        assertEquals("京东 电热水壶", text(pending.findViewById(R.id.tv_title_name)));
        assertEquals("返现金额：7.67", text(pending.findViewById(R.id.tv_rebate_amount)));
        assertEquals("支付时间：2026-12-09 18:22:00", text(pending.findViewById(R.id.tv_paid_time)));
        assertEquals("订单号：JD10010034", text(pending.findViewById(R.id.tv_order_no)));
        assertEquals("待结算", text(pending.findViewById(R.id.tv_status)));
        View settled = adapter.getChildView(1, 0, true, null, list);
        assertEquals("已到账", text(settled.findViewById(R.id.tv_status)));

        // Copying puts the bare order number on the clipboard, without the 订单号 label, and confirms
        // with a toast.
        pending.findViewById(R.id.tv_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("JD10010034", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void userWithoutRebatesSeesNoData() throws Exception {
        Backend.loginAs("13740000003");
        RebateRecordActivity screen = Robolectric.buildActivity(RebateRecordActivity.class).setup().get();
        View noData = screen.findViewById(R.id.rl_no_data);
        Backend.await(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noData.getVisibility());
        // With nothing to show, the screen never sets an adapter, so the adapter stays null.
        assertNull(((ExpandableListView) screen.findViewById(R.id.listview)).getExpandableListAdapter());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
