/*
 * Base adapter for a list of strings whose cells only inflate a layout and never bind the strings.
 * The list only sets the cell count. Subclasses pass their own cell layout through the protected
 * constructor, while the public one uses the daily-new goods row.
 */
package com.bradevik.oil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradevik.oil.R;

import java.util.List;

/**
 * 每日上新adapter; rows are placeholders showing the layout as inflated. The other placeholder
 * adapters over a list of strings extend it with their own cell layout.
 */
public class GoodsEveryDayNewAdapter extends BaseAdapter {

    private List<String> list;
    private Context context;
    /**
     * Fixed at construction and inflated for every new cell.
     */
    private int layoutRes;

    public GoodsEveryDayNewAdapter(Context context, List<String> list) {
        this(context, list, R.layout.googs_everyday_new_item);
    }

    protected GoodsEveryDayNewAdapter(Context context, List<String> list, int layoutRes) {
        this.list = list;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        // Unlike getCount, this throws on a null list; the AdapterView asks only for positions
        // below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflated against the parent so its layout params apply, but not attached, because
            // the AdapterView adds the cell itself; a recycled view is returned unchanged, since
            // nothing is bound.
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        return convertView;
    }
}
