/*
 * Supplies rows for a coupon-bag list. The row count follows a raw List that setList can replace.
 * Each row is a ticket_item view, inflated when none is recycled, tagged with a ViewHolder and
 * returned without any entry data being bound.
 */
package com.bradevik.oil.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradevik.oil.R;

import java.util.List;

/**
 *
 * 我的券包adapter
 */
public class MyTicketBagAdapter extends BaseAdapter {

    private List list;
    private Context context;
    int pos = -1;

    public MyTicketBagAdapter(Context context, List list) {
        this.list = list;
        this.context = context;
        // Requires a non-null list, because its size is read for the log line.
        Log.e("lht", "---我的券包---list:" + list.size());
    }

    public void setList(List list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.ticket_item, parent, false);
        }
        // A recycled view already has a holder in its tag, so a new holder is created only for
        // freshly inflated views.
        MyTicketBagAdapter.ViewHolder holder = (MyTicketBagAdapter.ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new MyTicketBagAdapter.ViewHolder();

            convertView.setTag(holder);
        }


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
        private TextView oilType;
    }
}
