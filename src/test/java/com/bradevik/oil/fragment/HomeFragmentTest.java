/*
 * Exercises MainActivity's home page against the local Backend: the banner, grid, strips and
 * category tabs built from the home index, and the paging of the goods feed when the scroll view
 * reaches its bottom. It also covers the tabs and strips that open other lists, and two failure
 * paths. Each test starts from a fresh MainActivity whose feed already holds its first 20 goods,
 * and that activity is torn down afterwards. One test routes the app through a loopback HTTP
 * proxy, via answerThroughProxy, to serve a home index with no adverts.
 */
package com.bradevik.oil.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.activity.GoodsSearchHistoryActivity;
import com.bradevik.oil.activity.MainActivity;
import com.bradevik.oil.activity.TTOptimizationActivity;
import com.bradevik.oil.bean.SearchGoodsBean;
import com.bradevik.oil.fragment.home.HomeNet;
import com.sun.net.httpserver.HttpServer;
import com.youth.banner.Banner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The controller is kept so that tearDown can walk the activity through pause, stop and
     * destroy after each test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView feed;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        feed = (ListView) main.findViewById(R.id.custom_list_view);
        // Setup waits for the first feed page of 20 goods, so every test starts from a loaded home
        // page.
        Backend.await(() -> feed.getAdapter().getCount() == 20);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheHomePageAndLoadsTheNextPageAtTheEnd() throws Exception {
        assertEquals(3, ((Banner) main.findViewById(R.id.banner_carousel)).getAdapter().getCount());
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("京东", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_jg_name)).getText().toString());
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.ll_tt_optimization)).getChildCount());
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.ll_czyh)).getChildCount());
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_type_name);
        assertEquals(4, tabs.getChildCount());
        assertEquals(4, ((LinearLayout) main.findViewById(R.id.ll_type_name_hide)).getChildCount());
        assertEquals("女装", ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_type_name)).getText().toString());

        ScrollView slide = (ScrollView) main.findViewById(R.id.s_v_slide);
        // The largest scroll offset is the content height minus the viewport height; for example,
        // 3000 − 800 = 2200. Scrolling there reaches the bottom, where the feed asks for its next
        // page and grows from 20 to 28 goods.
        slide.scrollTo(0, slide.getChildAt(0).getHeight() - slide.getHeight());
        Backend.await(() -> feed.getAdapter().getCount() == 28);
        assertEquals(28, feed.getAdapter().getCount());
    }

    @Test
    public void tabsStripsSearchAndAdvertLeadOn() throws Exception {
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_type_name);
        // The second tab replaces the feed with its own goods: 4 instead of 20.
        tabs.getChildAt(1).performClick();
        Backend.await(() -> feed.getAdapter().getCount() == 4);
        assertEquals(4, feed.getAdapter().getCount());
        assertTrue(((SearchGoodsBean.ListBean) feed.getAdapter().getItem(0)).getTitle().startsWith("京东"));

        ((LinearLayout) main.findViewById(R.id.ll_tt_optimization)).getChildAt(0).performClick();
        // Each strip's only entry opens TTOptimizationActivity with its item id, name, category id
        // and list type as extras.
        assertOpensList("51", "天天优选", "5101", "ttyx");
        ((LinearLayout) main.findViewById(R.id.ll_czyh)).getChildAt(0).performClick();
        assertOpensList("61", "话费充值", "6101", "czyh");

        Backend.tap(main.findViewById(R.id.ll_search));
        assertEquals(GoodsSearchHistoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Backend.tap(main.findViewById(R.id.iv_plus_advertise));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void anIndexWithoutAdvertsStillSetsUpTheTabs() throws Exception {
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_type_name);
        // The reply has empty advert, banner and strip arrays and a single coupon category. The
        // tab row must still be rebuilt with that one tab even though every other section is
        // empty.
        answerThroughProxy("{\"code\":0,\"data\":{\"advert\":[],\"banner\":[],\"ttChoose\":[],\"activity\":[],"
                + "\"superSales\":[],\"couponDelivery\":[{\"name\":\"鞋包\",\"cid\":\"9101\",\"itemId\":\"91\"}]}}",
                () -> {
                    // HomeNet.setHomeIndex is called inside the step, so its request goes out
                    // while the proxy is installed.
                    HomeNet.setHomeIndex();
                    Backend.await(() -> tabs.getChildCount() == 1);
                });
        assertEquals(1, tabs.getChildCount());
        assertEquals("鞋包", ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_type_name)).getText().toString());
    }

    @Test
    public void offlinePullEmptiesTheFeedAndStopsTheSpinner() throws Exception {
        // A null active network makes ConnectivityManager report that the device is offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout srl = (SwipeRefreshLayout) main.findViewById(R.id.srl);
        Backend.pull(srl);
        // The spinner must already be off right after the pull, before the looper runs any queued
        // work. The feed is checked for emptiness only after idling.
        assertFalse(srl.isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, feed.getChildCount());
    }

    /**
     * Works like Runnable but may throw checked exceptions, so a step can call Backend.await.
     */
    interface Step {
        void run() throws Exception;
    }

    /** Runs the step with the app's requests sent to a local proxy that answers the home index
     *  with the given reply and refuses everything else. */
    private static void answerThroughProxy(String index, Step step) throws Exception {
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the system
        // default.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", ex -> {
            // Only the home index path gets the given reply. Any other path gets a code-1 reply
            // with null data, with status 200 either way. The length sent is the UTF-8 byte count,
            // not the character count.
            byte[] body = (ex.getRequestURI().getPath().equals("/api/home/index") ? index
                    : "{\"code\":1,\"msg\":\"-\",\"data\":null}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        proxy.start();
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            step.run();
        } finally {
            // The selector is restored and the server stopped in finally, so a failing step leaves
            // neither behind. stop(0) closes the server without waiting for open exchanges.
            ProxySelector.setDefault(before);
            proxy.stop(0);
        }
    }

    private void assertOpensList(String itemId, String name, String cid, String type) {
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(TTOptimizationActivity.class.getName(), list.getComponent().getClassName());
        // The four extras are compared as one joined string, so a missing extra shows up as "null"
        // in the failure message.
        assertEquals(itemId + name + cid + type, list.getStringExtra("itemId") + list.getStringExtra("name")
                + list.getStringExtra("cid") + list.getStringExtra("type"));
    }
}
