/*
 * Wraps android.util.Log behind one static debug switch and a fixed default tag, so every method
 * logs only while that switch is on; setIsDebug turns it on or off at runtime.
 */
package com.bradevik.oil.utils;

import android.util.Log;

public class L {
    /**
     * Throwing here also blocks creation through reflection, not just direct calls.
     */
    private L() {
        /* Protect from instantiations */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Starts true, so logging is on until setIsDebug(false) is called.
     */
    private static boolean isDebug = true;// 是否需要打印bug
    private static final String TAG = "manage";

    // 下面是默认tag的函数
    public static void e(String msg) {
        if (isDebug())
            Log.e(TAG, msg);
    }

    /***
     * 此方法不指定tag，默认为项目tag
     *
     * @param msg
     **/
    public static void d(String msg) {
        // A null message is replaced with "-" before it reaches Log.
        if (msg == null) msg = "-";
        if (isDebug()) d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (msg == null) msg = "-";
        // The tag gets a "--->" prefix, so d("x") logs under "--->manage" while e, i, w and v use
        // plain "manage".
        if (isDebug()) Log.d("--->" + tag, msg);
    }

    public static void i(String msg) {
        if (isDebug())
            Log.i(TAG, msg);
    }

    public static void w(String msg) {
        if (isDebug())
            Log.w(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug())
            Log.v(TAG, msg);
    }

    private static boolean isDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean _isDebug){
        isDebug = _isDebug;
    }

}
