/*
 * Opens GoodsHighCommissionActivity with a jumpValue that names two platform:category pairs, and
 * waits for four rows and the banner before each test. Tests tap the price, sales and platform
 * controls and wait until the list is refilled. They then check row order by payment strings, the
 * row type per tab, the sales arrow's drawable and the screen's sortType field. An offline sort is
 * checked by the list having no child views after a short looper idle.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.bean.SearchGoodsBean;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 高佣专区 screen as the home grid opens it: JD category 2101, PDD category 3101. */
@RunWith(RobolectricTestRunner.class)
public class GoodsHighCommissionActivityTest {

    /**
     * Kept so tearDown can pause, stop and destroy the activity after each test.
     */
    private ActivityController<GoodsHighCommissionActivity> controller;
    private GoodsHighCommissionActivity screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsHighCommissionActivity.class)
                .putExtra("jumpValue", "2:2101,3:3101").putExtra("name", "高佣专区").putExtra("url", "loc_high");
        controller = Robolectric.buildActivity(GoodsHighCommissionActivity.class, intent).setup();
        screen = controller.get();
        list = (ListView) screen.findViewById(R.id.list_view);
        final Banner banner = (Banner) screen.findViewById(R.id.banner_carousel);
        // Tests read both rows and the banner, so setUp waits for both.
        Backend.await(() -> list.getAdapter().getCount() == 4 && banner.getAdapter() != null);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void showsJdGoodsAndSortsThemByPrice() throws Exception {
        assertEquals("高佣专区", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, ((Banner) screen.findViewById(R.id.banner_carousel)).getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            // Every row has type 2, because the first tab shown belongs to the 2:2101 pair.
            assertEquals("2", row(i).getType());
        }

        Backend.tap(screen.findViewById(R.id.rl_price));
        // Waiting for 74.70, the cheapest, to reach the top means the old order still showing
        // fails the wait rather than the assertions.
        Backend.await(() -> list.getAdapter().getCount() == 4 && "74.70".equals(row(0).getPayment()));
        assertPayments("74.70", "211.00", "255.80", "329.00");

        // rl_price_h reverses the order: the same four payments come back from 329.00 down to
        // 74.70.
        Backend.tap(screen.findViewById(R.id.rl_price_h));
        Backend.await(() -> list.getAdapter().getCount() == 4 && "329.00".equals(row(0).getPayment()));
        assertPayments("329.00", "255.80", "211.00", "74.70");
    }

    @Test
    public void pddTabShowsThePddCategory() throws Exception {
        Backend.tap(screen.findViewById(R.id.rl_pinduoduo));
        // The row count stays at 4, so the wait also checks the first row's type to be sure the
        // 3:3101 rows have replaced the old ones.
        Backend.await(() -> list.getAdapter().getCount() == 4 && "3".equals(row(0).getType()));
        for (int i = 0; i < 4; i++) {
            assertTrue(row(i).getTitle().startsWith("拼多多"));
        }
    }

    @Test
    public void offlineSortEmptiesTheListItShows() throws Exception {
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Backend.tap(screen.findViewById(R.id.rl_price));
        // No reply is expected, so only 100 ms of looper time is idled before checking that the
        // list shows no rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void salesArrowFollowsTheSalesSortAfterPrice() throws Exception {
        ImageView arrow = (ImageView) screen.findViewById(R.id.iv_sales_volume);
        Backend.tap(screen.findViewById(R.id.rl_sales_volume));
        // Records which drawable the arrow was created from after the first sales tap.
        int descending = shadowOf(arrow.getDrawable()).getCreatedFromResId();
        Backend.tap(screen.findViewById(R.id.rl_price));
        Backend.tap(screen.findViewById(R.id.rl_sales_volume));
        assertEquals("2", screen.sortType);
        // After price and then sales again, sortType is 2 and the arrow matches the drawable from
        // the first sales tap, not the opposite one.
        assertEquals(descending, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    private SearchGoodsBean.ListBean row(int i) {
        return (SearchGoodsBean.ListBean) list.getAdapter().getItem(i);
    }

    /**
     * Only as many rows as payments given are compared, so any extra rows go unchecked.
     */
    private void assertPayments(String... payments) {
        for (int i = 0; i < payments.length; i++) {
            assertEquals(payments[i], row(i).getPayment());
        }
    }
}
