/*
 * Drives the home screen of a set-up MainActivity and checks where each banner or grid tap leads:
 * the started screen and its extras, the current tab, or a toast. setUp waits for the home views
 * to fill and then empties the started-activity queue. started() takes one intent off that queue
 * per call, so each tap is checked right after it.
 */
package com.bradevik.oil.fragment.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.activity.GoodsActivityActivity;
import com.bradevik.oil.activity.GoodsHighCommissionActivity;
import com.bradevik.oil.activity.GoodsRebateActivity;
import com.bradevik.oil.activity.MainActivity;
import com.bradevik.oil.activity.TTOptimizationActivity;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Taps the home banner and grid entries the data file gives and checks where each leads. */
@RunWith(RobolectricTestRunner.class)
public class JumpTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private GridView grid;
    private Banner banner;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        grid = (GridView) main.findViewById(R.id.gridView);
        banner = (Banner) main.findViewById(R.id.banner_carousel);
        final ListView feed = (ListView) main.findViewById(R.id.custom_list_view);
        // The taps search only children already laid out, so tapping before the 8 grid cells and
        // the banner adapter exist fails with a not-found AssertionError.
        Backend.await(() -> grid.getChildCount() == 8 && banner.getAdapter() != null && feed.getAdapter().getCount() == 20);
        // getNextStartedActivity removes each intent it returns, so this loop discards every start
        // queued during set-up.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start-up permission request is not what these taps open
        }
    }

    @After
    public void tearDown() {
        // Reverses setup() so that no MainActivity outlives its test.
        controller.pause().stop().destroy();
    }

    @Test
    public void webEntryOpensTheWebScreen() throws Exception {
        tapBanner(1);
        Intent web = started(WebActivity.class);
        assertEquals("https://pages.oilapp.example/wechat/pageForApp/problem.html", web.getStringExtra("url"));
        assertEquals("新手指南", web.getStringExtra("name"));
    }

    @Test
    public void goodsEntriesOpenTheirScreens() throws Exception {
        tapBanner(0);
        // extras() prints a missing extra as null: here jumpValue is 1, url is the text platform
        // and type is absent.
        assertEquals("1 淘宝返现 platform null", extras(started(GoodsRebateActivity.class)));
        tapGrid("高佣专区");
        // jumpValue can hold several pairs, here 2:2101 and 3:3101, compared as one
        // comma-separated string.
        assertEquals("2:2101,3:3101 高佣专区 loc_high null", extras(started(GoodsHighCommissionActivity.class)));
        tapGrid("双12狂欢");
        assertEquals("71:7101 双12狂欢 loc_d12 activity", extras(started(GoodsActivityActivity.class)));
        tapGrid("天天优选");
        assertEquals("51:5101 天天优选 null null", extras(started(TTOptimizationActivity.class)));
    }

    @Test
    public void plusEntryOpensThePlusTab() throws Exception {
        tapGrid("PLUS卡");
        // The entry switches the pager to index 1; the null check below shows that no screen was
        // started.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void comingSoonEntryOnlyTells() throws Exception {
        tapBanner(2);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The extras jumpValue, name, url and type. */
    private static String extras(Intent intent) {
        return intent.getStringExtra("jumpValue") + " " + intent.getStringExtra("name") + " "
                + intent.getStringExtra("url") + " " + intent.getStringExtra("type");
    }

    /** Turns the banner to the page and taps the image shown there. */
    private void tapBanner(int page) {
        // Jumping without smooth scroll and then idling the main looper lets the banner finish
        // laying out the page before its children are searched.
        banner.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < banner.getChildCount(); i++) {
            View image = banner.getChildAt(i);
            // The shown page is the child whose left edge equals the scroll offset: with the
            // banner scrolled to 720, the child at left 720 is tapped.
            if (image.getLeft() == banner.getScrollX()) {
                image.performClick();
                return;
            }
        }
        throw new AssertionError("banner page " + page + " not shown");
    }

    private void tapGrid(String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.equals(((TextView) cell.findViewById(R.id.tv_jg_name)).getText().toString())) {
                // performItemClick hands the cell, position i and adapter id to the grid's item
                // click listener; matching by label makes the cell order irrelevant.
                grid.performItemClick(cell, i, grid.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError(name + " not in the grid");
    }
}
