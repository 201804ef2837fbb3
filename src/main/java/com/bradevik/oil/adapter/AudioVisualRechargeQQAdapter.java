package com.bradevik.oil.adapter;

import android.content.Context;

import com.bradevik.oil.R;

import java.util.List;

/**
 * 影音充值QQ宫格adapter; cells are placeholders showing the layout as inflated.
 */
public class AudioVisualRechargeQQAdapter extends GoodsEveryDayNewAdapter {

    /**
     * Cells inflate audio_visual_recharge_item; the strings in the list are never bound to them.
     */
    public AudioVisualRechargeQQAdapter(Context context, List<String> list) {
        super(context, list, R.layout.audio_visual_recharge_item);
    }
}
