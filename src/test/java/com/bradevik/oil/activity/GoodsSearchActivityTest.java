/*
 * Opens GoodsSearchActivity through open with a keyword and a platform type as extras, and checks
 * the list and the rl_no_data view. setUp only starts Backend, so every test must call open first,
 * and tearDown relies on the controller that open assigns. Platform tabs re-run the same keyword.
 * Where the row count does not change, the waits also check the first row's type so the old list
 * cannot satisfy them.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.bean.SearchGoodsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsSearchActivityTest {

    /**
     * Assigned only in open; tearDown uses it after every test.
     */
    private ActivityController<GoodsSearchActivity> controller;
    private GoodsSearchActivity screen;
    private ListView list;
    private View noData;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void showsResultsForTheKeywordAndPlatform() throws Exception {
        open("连衣裙", "1");
        Backend.await(() -> list.getAdapter().getCount() == 4);
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertTrue(row(i).getTitle().startsWith("淘宝 连衣裙"));
        }
        // When there are results, the empty view stays hidden.
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals("连衣裙", ((EditText) screen.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void noResultsShowsTheEmptyView() throws Exception {
        // A keyword with no matches on platform 2.
        open("不存在的商品", "2");
        Backend.await(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void platformTabsSearchTheKeywordAgain() throws Exception {
        open("话费充值", "1");
        // Platform 1 has exactly one match for this keyword.
        Backend.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("淘宝 话费充值100元", row(0).getTitle());

        Backend.tap(screen.findViewById(R.id.rl_pinduoduo));
        // The count is 1 both before and after, so the type of the first row shows that the PDD
        // result replaced the old one.
        Backend.await(() -> list.getAdapter().getCount() == 1 && "3".equals(row(0).getType()));
        assertEquals("拼多多 话费充值50元", row(0).getTitle());

        Backend.tap(screen.findViewById(R.id.rl_jingdong));
        // The JD tab has no match for the same keyword, so the empty view shows and the list is
        // emptied.
        Backend.await(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void offlinePullStopsTheSpinner() throws Exception {
        open("连衣裙", "1");
        // The network is cut right after open, without waiting for the first results.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout srl = (SwipeRefreshLayout) screen.findViewById(R.id.srl);
        Backend.pull(srl);
        // The spinner must be off immediately after the pull, since no reply can stop it.
        assertFalse(srl.isRefreshing());
    }

    private void open(String keyword, String platform) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsSearchActivity.class)
                .putExtra("name", keyword).putExtra("type", platform);
        controller = Robolectric.buildActivity(GoodsSearchActivity.class, intent).setup();
        screen = controller.get();
        list = (ListView) screen.findViewById(R.id.list_view);
        noData = screen.findViewById(R.id.rl_no_data);
    }

    private SearchGoodsBean.ListBean row(int i) {
        return (SearchGoodsBean.ListBean) list.getAdapter().getItem(i);
    }
}
