/*
 * Backs a recharge-order list with a raw-typed list. getView inflates my_recharge_order_item, or
 * reuses a recycled row, and caches the row's child views in a ViewHolder stored as the tag. The
 * row count and getItem both follow the list, so replacing it with setList changes how many rows
 * appear.
 */
package com.bradevik.oil.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevik.oil.R;

import java.util.List;

/**
 *
 * 我的充值订单adapter
 */
public class MyRechargeOrderAdapter extends BaseAdapter {

    /**
     * Raw List; getCount treats null as empty.
     */
    private List list;
    private Context context;
    int pos = -1;

    public MyRechargeOrderAdapter(Context context, List list) {
        this.list = list;
        this.context = context;
        // The list must not be null here, since its size is logged.
        Log.e("lht", "---我的充值订单--MyRechargeOrderAdapter----list:" + list.size());
    }

    public void setList(List list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        // Position must be within 0..getCount()-1.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_recharge_order_item, parent, false);
        }
        // The tag of a recycled view already holds its holder, so the lookups below run once per
        // inflated view.
        MyRechargeOrderAdapter.ViewHolder holder = (MyRechargeOrderAdapter.ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new MyRechargeOrderAdapter.ViewHolder();

            holder.orderNo = convertView.findViewById(R.id.tv_order_no);
            holder.statusOrder = convertView.findViewById(R.id.tv_status_order);
            holder.copy = convertView.findViewById(R.id.tv_copy);

            holder.titleIcon = convertView.findViewById(R.id.iv_title_icon);
            holder.titleName = convertView.findViewById(R.id.tv_title_name);

            holder.orderAmount = convertView.findViewById(R.id.tv_order_amount);
            holder.orderTime = convertView.findViewById(R.id.tv_order_time);

            holder.amount = convertView.findViewById(R.id.tv_amount);

            convertView.setTag(holder);
        }

        // No field of the list entry is written into the cached views before the row is returned.
        return convertView;
    }

    /**
     * 改变当前位置，默认值是-1
     *
     * @param p 为点中的位置
     */
    public void setP(int p) {
        pos = p;
    }

    class ViewHolder {
        private TextView orderNo, statusOrder, copy;
        private ImageView titleIcon;
        private TextView titleName;
        private TextView orderAmount;
        private TextView plusQuota;
        private TextView orderTime;
        private TextView amount;
    }
}
