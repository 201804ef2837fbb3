/*
 * Opens two prompts through getInstance on one activity, gives only the first a no listener and
 * taps the first one's cancel button.
 */
package com.bradevik.oil.view;

import android.app.Activity;

import com.bradevik.oil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The two-button prompt, while a newer one is also open. */
@RunWith(RobolectricTestRunner.class)
public class DialogOrdinaryTest {

    @Test
    public void cancelClosesItsOwnDialogAndCallsItsNoListener() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] noCalled = {false};
        DialogOrdinary first = DialogOrdinary.getInstance(screen).setMessage1("一")
                .setNoOnclickListener(dialog -> noCalled[0] = true).showDialog();
        DialogOrdinary second = DialogOrdinary.getInstance(screen).setMessage1("二").showDialog();

        // Cancel on the older prompt must run its own listener and close only that prompt, even
        // though getInstance was called again for the second, which stays showing.
        first.findViewById(R.id.tv_ordinary_cancel).performClick();
        assertTrue(noCalled[0]);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }
}
