/*
 * Drives the search history screen by typing into et_search and firing the IME search action. It
 * then checks the GoodsSearchActivity intent that starts and the tags shown in flow_layout. Each
 * search puts its keyword first in the history, which holds at most ten entries. Tapping a tag
 * searches again on whichever platform tab is selected at that moment. Clearing goes through a
 * confirm dialog, and a fresh screen built afterwards also shows no tags.
 */
package com.bradevik.oil.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.view.FlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsSearchHistoryActivityTest {

    private ActivityController<GoodsSearchHistoryActivity> controller;
    private GoodsSearchHistoryActivity screen;
    private FlowLayout tags;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        controller = Robolectric.buildActivity(GoodsSearchHistoryActivity.class).setup();
        screen = controller.get();
        tags = (FlowLayout) screen.findViewById(R.id.flow_layout);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void searchStoresTheKeywordAndOpensTheResults() {
        search("连衣裙");
        Intent results = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsSearchActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("连衣裙", results.getStringExtra("name"));
        // With no tab chosen, the search goes out with type 2.
        assertEquals("2", results.getStringExtra("type"));
        assertEquals("连衣裙", tag(0));
    }

    @Test
    public void emptySearchOnlyAsksForText() {
        // Drains every intent started so far, so the null check below sees only what the empty
        // search would start.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // nothing opened before the search counts
        }
        search("");
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void historyKeepsTheTenNewest() {
        // Eleven searches: the first is dropped, leaving 关键词11 at index 0 down to 关键词2 at index 9.
        for (int i = 1; i <= 11; i++) {
            search("关键词" + i);
        }
        assertEquals(10, tags.getChildCount());
        assertEquals("关键词11", tag(0));
        assertEquals("关键词2", tag(9));
    }

    @Test
    public void tagSearchesOnTheTabChosenNow() throws Exception {
        search("保温杯");
        // The keyword was stored while type 2 was selected, but after switching to the PDD tab the
        // tag searches with type 3.
        Backend.tap(screen.findViewById(R.id.rel_pdd));
        tags.getChildAt(0).performClick();
        Intent results = shadowOf(screen).getNextStartedActivity();
        assertEquals("保温杯", results.getStringExtra("name"));
        assertEquals("3", results.getStringExtra("type"));
    }

    @Test
    public void clearingTheHistoryAsksFirst() throws Exception {
        search("口红");
        Backend.tap(screen.findViewById(R.id.iv_del));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认清空搜索记录？", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        // The negative button cancels; idling the looper lets the click's handling finish before
        // the tag is checked.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("口红", tag(0));

        Backend.tap(screen.findViewById(R.id.iv_del));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, tags.getChildCount());
        // A new screen with no tags shows the clear emptied the saved history, not just the view.
        ActivityController<GoodsSearchHistoryActivity> again = Robolectric.buildActivity(GoodsSearchHistoryActivity.class).setup();
        assertEquals(0, ((FlowLayout) again.get().findViewById(R.id.flow_layout)).getChildCount());
        again.pause().stop().destroy();
    }

    private void search(String text) {
        EditText box = (EditText) screen.findViewById(R.id.et_search);
        box.setText(text);
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key on the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private String tag(int i) {
        return ((TextView) tags.getChildAt(i)).getText().toString();
    }
}
