/*
 * Reuses one Toast for every message, replacing its text on each call, and cancels it 1.5 seconds
 * after the most recent show through a shared Handler and Runnable.
 */
package com.bradevik.oil.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {
    private static Toast mToast;
    /**
     * The Handler binds to the looper of the thread that first loads this class.
     */
    private static Handler mHandler = new Handler();
    private static Runnable r = new Runnable() {
        @Override
        public void run() {
            if (mToast != null)
                mToast.cancel();
        }
    };

    public static synchronized void showToast(Context context, String tipMessage, int duration) {


        // Removing the pending cancel first means rapid calls restart the 1.5-second timer instead
        // of cutting the new text short.
        mHandler.removeCallbacks(r);
        if (mToast == null) {

            // Uses the application context, so the cached Toast does not hold on to an Activity.
            // The duration is fixed here; later calls that only change the text keep this first
            // duration.
            mToast = Toast.makeText(context.getApplicationContext(), tipMessage, duration);

        } else {
            mToast.setText(tipMessage);

        }
        mToast.show();

        // 1.5秒后自动取消
        mHandler.postDelayed(r, 1500);
    }

    public static void showToast(Context context, String tipMessage) {

        // Asks for LENGTH_LONG, but the scheduled 1.5-second cancel hides the toast sooner
        // whatever duration is passed.
        showToast(context.getApplicationContext(), tipMessage, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, int resId) {
        String tipMessage = context.getResources().getString(resId);
        showToast(context.getApplicationContext(), tipMessage, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, int resId, int duration) {
        String tipMessage = context.getResources().getString(resId);
        showToast(context.getApplicationContext(), tipMessage, duration);
    }
}
