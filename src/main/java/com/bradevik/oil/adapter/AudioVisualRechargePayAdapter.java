/*
 * A grid of amount cells that reuses the placeholder cell of GoodsEveryDayNewAdapter with its own
 * layout and marks one cell as selected. setP only stores the chosen position and getView shows
 * rl_is_select on that cell alone, so the caller must refresh the grid, for example with
 * notifyDataSetChanged, after setP before the mark moves.
 */
package com.bradevik.oil.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bradevik.oil.R;

import java.util.List;

/**
 * 影音充值金额宫格adapter; the cell at the position given to setP shows the selected mark.
 */
public class AudioVisualRechargePayAdapter extends GoodsEveryDayNewAdapter {

    /**
     * -1 matches no position, so no cell is marked until setP is called.
     */
    int pos = -1;

    public AudioVisualRechargePayAdapter(Context context, List<String> list) {
        super(context, list, R.layout.audio_visual_recharge_pay_item);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        // Set on every call, not only when the cell is inflated, because a recycled cell may still
        // carry the mark of another position.
        convertView.findViewById(R.id.rl_is_select).setVisibility(position == pos ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * 改变当前选中位置，默认值是-1
     *
     * @param p 为点中的位置
     */
    public void setP(int p) {
        pos = p;
    }
}
