package com.bradevik.oil.adapter;

import android.content.Context;

import java.util.List;

/**
 * 影音充值视频宫格adapter; the same placeholder cells as the QQ one.
 */
public class AudioVisualRechargeVideoAdapter extends AudioVisualRechargeQQAdapter {

    /**
     * Adds nothing, so it has the QQ adapter's cell layout and behaviour.
     */
    public AudioVisualRechargeVideoAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
