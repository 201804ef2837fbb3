/*
 * Checks the withdrawal record list. A withdrawal of 6 made through the withdraw screen must
 * appear first, ahead of the seeded records, which keep their own newest-first order. A user with
 * no withdrawals sees the no-data view, and the list gets no adapter.
 */
package com.bradevik.oil.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's withdrawals, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawDepositRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void listsTheWithdrawalsNewestFirstWithOneJustMade() throws Exception {
        Backend.login();
        // Counting the records first lets the assertions work from the seeded count N rather than
        // from a fixed number.
        int before = records().getAdapter().getCount();

        Intent intent = AlipayWithdrawDepositActivityTest.fromTheRebateScreen();
        AlipayWithdrawDepositActivity withdraw = Robolectric.buildActivity(AlipayWithdrawDepositActivity.class, intent).setup().get();
        ((EditText) withdraw.findViewById(R.id.et_sum)).setText("6");
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        Backend.tap(withdraw.findViewById(R.id.bt_withdraw_deposit));
        Backend.await(() -> shadowOf(withdraw).peekNextStartedActivity() != null);

        // A fresh record screen is opened after the withdrawal, so its list is loaded from the
        // server again.
        ListView list = records();
        // With N seeded records, the list now holds N + 1. The new record is row 0 and the seeded
        // ones move down by one, so with N = 2, row 1 holds the later seeded record and row 2 the
        // earlier. The pattern \D*6\.00 allows any non-digit prefix before the amount.
        assertEquals(before + 1, list.getAdapter().getCount());
        assertTrue(row(list, 0, R.id.tv_total_amount).matches("\\D*6\\.00"));
        // The seeded ones last, the later of them first.
        assertEquals("2026-12-01 10:00", row(list, before - 1, R.id.tv_time));
        assertTrue(row(list, before - 1, R.id.tv_total_amount).matches("\\D*12\\.50"));
        assertEquals("2026-11-15 10:00", row(list, before, R.id.tv_time));
    }

    @Test
    public void userWithoutWithdrawalsSeesNoData() throws Exception {
        Backend.loginAs("13740000004");

        WithdrawDepositRecordActivity screen = Robolectric.buildActivity(WithdrawDepositRecordActivity.class).setup().get();
        View noData = screen.findViewById(R.id.rl_no_data);
        Backend.await(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noData.getVisibility());
        // With no records, the list must be left without an adapter rather than given an empty
        // one.
        assertNull(((ListView) screen.findViewById(R.id.listview)).getAdapter());
    }

    /** Opens the record screen and waits for its list. */
    private static ListView records() throws Exception {
        WithdrawDepositRecordActivity screen = Robolectric.buildActivity(WithdrawDepositRecordActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        Backend.await(() -> list.getAdapter() != null);
        return list;
    }

    private static String row(ListView list, int position, int id) {
        // Asks the adapter for a fresh row view with nothing to recycle, so rows outside the
        // visible part of the list can be read as well.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
