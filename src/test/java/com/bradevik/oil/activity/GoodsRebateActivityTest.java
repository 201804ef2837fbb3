/*
 * Opens GoodsRebateActivity for platform 2 as the home grid does, and waits for four goods and the
 * banner. One test checks the category tabs, which are laid out twice (ll_type_name and
 * ll_type_name_hide). It also checks that tapping the second tab reloads the list with that
 * category's three goods. The other test checks the search box: empty text shows a toast and
 * starts nothing, while text starts GoodsSearchActivity with the keyword and a type string.
 */
package com.bradevik.oil.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The platform screen as the home grid's 京东 entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class GoodsRebateActivityTest {

    private ActivityController<GoodsRebateActivity> controller;
    private GoodsRebateActivity screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsRebateActivity.class)
                .putExtra("jumpValue", "2").putExtra("name", "京东").putExtra("url", "loc_jd");
        controller = Robolectric.buildActivity(GoodsRebateActivity.class, intent).setup();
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
    public void showsCategoriesGoodsAndAds() throws Exception {
        assertEquals("京东", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, ((Banner) screen.findViewById(R.id.banner_carousel)).getAdapter().getCount());
        LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.ll_type_name);
        assertEquals(2, tabs.getChildCount());
        // Both tab rows hold the same two categories.
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.ll_type_name_hide)).getChildCount());
        assertEquals("家电", ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_type_name)).getText().toString());
        assertEquals("京东 电饭煲", title(0));

        // Tapping the second tab replaces the four rows with that category's three.
        tabs.getChildAt(1).performClick();
        Backend.await(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("京东 坚果礼盒", title(0));
    }

    @Test
    public void searchNeedsTextAndStaysInTheCategory() throws Exception {
        // getNextStartedActivity removes each intent it returns, so the loop ends once every
        // earlier start is drained and the null check below sees only what the search starts.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // nothing opened before the search counts
        }
        // With the box still empty, the click must toast and start nothing.
        screen.findViewById(R.id.rl_search_right).performClick();
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.et_search)).setText("电饭煲");
        Backend.tap(screen.findViewById(R.id.rl_search_right));
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("电饭煲", search.getStringExtra("name"));
        // The search carries type 21 rather than the jumpValue 2 the screen was opened with.
        assertEquals("21", search.getStringExtra("type"));
    }

    private String title(int row) {
        return ((SearchGoodsBean.ListBean) list.getAdapter().getItem(row)).getTitle();
    }
}
