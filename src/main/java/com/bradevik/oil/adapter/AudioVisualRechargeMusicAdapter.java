package com.bradevik.oil.adapter;

import android.content.Context;

import java.util.List;

/**
 * 影音充值音乐宫格adapter; the same placeholder cells as the QQ one.
 */
public class AudioVisualRechargeMusicAdapter extends AudioVisualRechargeQQAdapter {

    /**
     * Adds nothing, so it has the QQ adapter's cell layout and behaviour.
     */
    public AudioVisualRechargeMusicAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
