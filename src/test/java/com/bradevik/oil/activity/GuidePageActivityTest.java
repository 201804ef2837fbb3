/*
 * Drives GuidePageActivity in two tests, each on a freshly built activity. One accepts the consent
 * overlay, pages to the end and enters the main screen. The other follows both agreement links and
 * then cancels. Both end by reading the "guide" flag through guideFlag, which is the persisted
 * outcome that tells an entry apart from a cancel.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradevik.oil.Backend;
import com.bradevik.oil.R;
import com.bradevik.oil.app.App;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-run guide pages, the entry button on the last page, and the consent overlay with
 * its two agreement links.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

    /**
     * Reads the flag that the enter button should write. A missing key and a stored false both
     * give false, so the cancel test can only show that the flag was not set to true.
     */
    private static boolean guideFlag() {
        return App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE).getBoolean("guide", false);
    }

    @Test
    public void lastPageEntersTheAppAndRemembersTheGuide() throws Exception {
        GuidePageActivity screen = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        View overlay = screen.findViewById(R.id.rl_agreement_all);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Backend.tap(screen.findViewById(R.id.bt_ok));
        assertEquals(View.GONE, overlay.getVisibility());

        // The pager is not looked up by id but taken as the first child of the R.id.conven
        // container, so a layout that puts another view first breaks this cast.
        ViewPager pages = (ViewPager) ((ViewGroup) screen.findViewById(R.id.conven)).getChildAt(0);
        View enter = screen.findViewById(R.id.btn_gotoMain);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        // Pages are indexed 0 to 3, so index 2 is the second to last and the enter button must
        // still be hidden there; it shows only on index 3.
        pages.setCurrentItem(2);
        assertEquals(View.GONE, enter.getVisibility());
        pages.setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());

        // Entering must do three things together: set the flag, start MainActivity, and finish the
        // guide screen.
        enter.performClick();
        assertTrue(guideFlag());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void consentLinksOpenTheAgreementsAndCancelLeavesWithoutTheFlag() throws Exception {
        GuidePageActivity screen = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        TextView content = (TextView) screen.findViewById(R.id.tv_agreement_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] titles = {"《用户服务协议》", "《用户隐私政策》"};
        Class<?>[] screens = {UserServiceForActivity.class, AgreementForActivity.class};
        // getSpans makes no promise about order, so the links are sorted by start offset; that
        // lets them pair by position with the titles and screens arrays.
        Arrays.sort(links, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            // Each click is checked right away by taking the next started intent, which also
            // removes it from the queue, so the second check sees only the second link's intent.
            links[i].onClick(content);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }

        // Cancel must finish the screen without starting any other screen and without setting the
        // guide flag.
        Backend.tap(screen.findViewById(R.id.bt_cancle));
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(guideFlag());
    }
}
