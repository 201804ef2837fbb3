package com.bradevik.oil.activity;

import android.content.Intent;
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

import static org.junit.Assert.assertEquals;

/** The 双12狂欢 activity screen as the home grid opens it. */
@RunWith(RobolectricTestRunner.class)
public class GoodsActivityActivityTest {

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
        Backend.await(() -> list.getAdapter().getCount() == 4 && banner.getAdapter() != null);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheActivityGoodsAndItsAd() {
        assertEquals("双12狂欢", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, ((Banner) screen.findViewById(R.id.banner_carousel)).getAdapter().getCount());
        assertEquals("京东 加油卡礼包", row(0).getTitle());
    }

    private SearchGoodsBean.ListBean row(int i) {
        return (SearchGoodsBean.ListBean) list.getAdapter().getItem(i);
    }
}
