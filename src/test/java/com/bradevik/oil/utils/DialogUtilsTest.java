/*
 * Shows the shared progress dialog twice on one activity and then dismisses it once.
 */
package com.bradevik.oil.utils;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;

/** The shared loading dialog, shown by two overlapping loads. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void twoOverlappingLoadsLeaveNoDialogBehind() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.ShowProgressDialog(screen);
        Dialog first = ShadowDialog.getLatestDialog();
        DialogUtils.ShowProgressDialog(screen);
        DialogUtils.DismissProgressDialog();
        // One dismiss has to close the first dialog as well, so a second show while one is open
        // cannot leave a dialog behind.
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
