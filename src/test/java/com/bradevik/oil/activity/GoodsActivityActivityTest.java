/*
 * Opens GoodsActivityActivity with the extras the home grid passes. setUp waits for the first four
 * goods and the ad banner before any test runs. aPageMissedOfflineLoadsOnceOnline swaps the screen
 * for one on a category large enough to page, and the helpers read the list and the network
 * through the replaced fields. Offline is simulated by clearing the active network in
 * Robolectric's ConnectivityManager shadow. Paging is triggered by selecting the last row and
 * delivering a scroll-state change to the list's listener.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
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
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The 双12狂欢 activity screen as the home grid opens it. */
@RunWith(RobolectricTestRunner.class)
public class GoodsActivityActivityTest {

    /**
     * Kept so tearDown can pause, stop and destroy the activity after each test, including a
     * replacement built inside a test.
     */
    private ActivityController<GoodsActivityActivity> controller;
    private GoodsActivityActivity screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivityActivity.class)
                .putExtra("jumpValue", "71:7101").putExtra("name", "双12狂欢").putExtra("url", "loc_d12")
                .putExtra("type", "activity");
        controller = Robolectric.buildActivity(GoodsActivityActivity.class, intent).setup();
        screen = controller.get();
        list = (ListView) screen.findViewById(R.id.list_view);
        final Banner banner = (Banner) screen.findViewById(R.id.banner_carousel);
        // The tests assert on both the rows and the banner, so setUp waits until both are loaded.
        Backend.await(() -> list.getAdapter().getCount() == 4 && banner.getAdapter() != null);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheActivityGoodsAndItsAd() {
        assertEquals("双12狂欢", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // Exactly one ad is expected for the loc_d12 url.
        assertEquals(1, ((Banner) screen.findViewById(R.id.banner_carousel)).getAdapter().getCount());
        assertEquals("京东 加油卡礼包", row(0).getTitle());
    }

    @Test
    public void offlinePullStopsTheSpinner() {
        // A null active network makes the screen behave as offline.
        shadowOf(network()).setActiveNetworkInfo(null);
        SwipeRefreshLayout srl = (SwipeRefreshLayout) screen.findViewById(R.id.srl);
        // After an offline pull the spinner must already be off, because no response ever arrives
        // to stop it.
        Backend.pull(srl);
        assertFalse(srl.isRefreshing());
    }

    @Test
    public void aPageMissedOfflineLoadsOnceOnline() throws Exception {
        // The setUp screen is destroyed first so only one instance stays live; tearDown then
        // destroys the replacement through the reassigned controller.
        controller.pause().stop().destroy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivityActivity.class)
                .putExtra("jumpValue", "11:1101").putExtra("name", "女装").putExtra("type", "activity");
        controller = Robolectric.buildActivity(GoodsActivityActivity.class, intent).setup();
        screen = controller.get();
        list = (ListView) screen.findViewById(R.id.list_view);
        // 20 rows is the first page for 11:1101, and a further page exists to load.
        Backend.await(() -> list.getAdapter().getCount() == 20);
        // Saved so the same network info can be restored after the offline scroll.
        NetworkInfo online = network().getActiveNetworkInfo();
        shadowOf(network()).setActiveNetworkInfo(null);
        // A scroll while offline must not load anything; the next scroll while online must fetch
        // the missed page, taking the count from 20 to 28.
        scrollToBottom();
        shadowOf(network()).setActiveNetworkInfo(online);
        scrollToBottom();
        Backend.await(() -> list.getAdapter().getCount() == 28);
        assertEquals(28, list.getAdapter().getCount());
    }

    private ConnectivityManager network() {
        return (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void scrollToBottom() {
        // Selects the last row, then idles the looper so the selection is applied before the
        // listener is called.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the listener the screen registered from the list's private mOnScrollListener
        // field. It then calls the listener directly with SCROLL_STATE_IDLE so the screen's paging
        // check runs.
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private SearchGoodsBean.ListBean row(int i) {
        return (SearchGoodsBean.ListBean) list.getAdapter().getItem(i);
    }
}
