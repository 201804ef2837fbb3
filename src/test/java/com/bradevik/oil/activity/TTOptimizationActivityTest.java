/*
 * Opens the category list as each of its callers does, then checks the title, the number of goods
 * and the first good's title. Two ways of naming the category are covered: itemId, cid and type
 * extras, or a single jumpValue that joins the item and category IDs with a colon. Each screen is
 * torn down after its checks, so one test can open it twice. A last test checks that an offline
 * pull stops the refresh spinner.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.bean.SearchGoodsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The category list as its three callers open it: home 天天优选, home 充值优惠 and a grid "category" entry. */
@RunWith(RobolectricTestRunner.class)
public class TTOptimizationActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void dailyPicksFromTheHomeStrip() throws Exception {
        open(intent().putExtra("itemId", "51").putExtra("name", "天天优选").putExtra("cid", "5101").putExtra("type", "ttyx"),
                "天天优选", 3, "淘宝 车载香薰");
    }

    @Test
    public void rechargeAndCategoryEntriesReadTheirExtras() throws Exception {
        open(intent().putExtra("itemId", "61").putExtra("name", "话费充值").putExtra("cid", "6101").putExtra("type", "czyh"),
                "话费充值", 2, "淘宝 话费充值100元");
        // "51:5101" carries the same IDs as itemId 51 and cid 5101 above, so it yields the same
        // three goods.
        open(intent().putExtra("jumpValue", "51:5101").putExtra("name", "天天优选"), "天天优选", 3, "淘宝 车载香薰");
    }

    @Test
    public void offlinePullStopsTheSpinner() throws Exception {
        ActivityController<TTOptimizationActivity> controller = Robolectric.buildActivity(TTOptimizationActivity.class,
                intent().putExtra("itemId", "51").putExtra("name", "天天优选").putExtra("cid", "5101").putExtra("type", "ttyx")).setup();
        // The network is cut after setup, so the refresh started by the pull is the one that runs
        // offline.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout srl = (SwipeRefreshLayout) controller.get().findViewById(R.id.srl);
        Backend.pull(srl);
        assertFalse(srl.isRefreshing());
        controller.pause().stop().destroy();
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), TTOptimizationActivity.class);
    }

    /** Opens the screen and checks its title, row count and first row. */
    private static void open(Intent intent, String title, int count, String first) throws InterruptedException {
        ActivityController<TTOptimizationActivity> controller = Robolectric.buildActivity(TTOptimizationActivity.class, intent).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.list_view);
        // The goods load asynchronously, so the count is awaited before anything is checked.
        Backend.await(() -> list.getAdapter().getCount() == count);
        assertEquals(title, ((TextView) controller.get().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(count, list.getAdapter().getCount());
        // The adapter items are SearchGoodsBean.ListBean, so the first good's title is read from
        // the model and not from the row view.
        assertEquals(first, ((SearchGoodsBean.ListBean) list.getAdapter().getItem(0)).getTitle());
        // Tears the activity down so that the next open in the same test starts a fresh screen.
        controller.pause().stop().destroy();
    }
}
