package com.bradevik.oil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.bradevik.oil.R;

import java.util.List;

/**
 * 影音充值金额宫格adapter; the cell at the position given to setP shows the selected mark.
 */
public class AudioVisualRechargePayAdapter extends BaseAdapter {

    private List<String> list;
    private Context context;
    int pos = -1;

    public AudioVisualRechargePayAdapter(Context context, List<String> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.audio_visual_recharge_pay_item, parent, false);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ViewHolder();
            holder.rl_is_select = (RelativeLayout) convertView.findViewById(R.id.rl_is_select);
            convertView.setTag(holder);
        }
        holder.rl_is_select.setVisibility(position == pos ? View.VISIBLE : View.GONE);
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

    class ViewHolder {
        private RelativeLayout rl_is_select;
    }
}
