package com.bradevik.oil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradevik.oil.R;

import java.util.List;

/**
 * 影音充值QQ宫格adapter; cells are placeholders showing the layout as inflated.
 */
public class AudioVisualRechargeQQAdapter extends BaseAdapter {

    private List<String> list;
    private Context context;

    public AudioVisualRechargeQQAdapter(Context context, List<String> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.audio_visual_recharge_item, parent, false);
        }
        return convertView;
    }
}
