/*
 * Fills a grid with the home page activity adverts: each cell shows the advert name and loads its
 * image with Picasso through the shared HomeNet transformation. Cells are recycled, and their two
 * child views are cached in a ViewHolder stored as the view's tag.
 */
package com.bradevik.oil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bradevik.oil.R;
import com.bradevik.oil.bean.HomeBean;
import com.bradevik.oil.fragment.home.HomeNet;

import java.util.List;

/**
 * 首页活动宫格adapter
 */
public class GridJgAdapter extends BaseAdapter {

    private List<HomeBean.ActivityBean> list;
    private Context context;

    public GridJgAdapter(Context context, List<HomeBean.ActivityBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_jg_item, parent, false);
        }
        // A recycled cell already carries its holder as the tag, so the findViewById lookups run
        // only once per cell.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ViewHolder();
            holder.iv_jg = convertView.findViewById(R.id.iv_jg);
            holder.tv_jg_name = convertView.findViewById(R.id.tv_jg_name);
            convertView.setTag(holder);
        }

        HomeBean.ActivityBean bean = list.get(position);
        // Set on every call so that a recycled cell shows the current advert's name.
        holder.tv_jg_name.setText(bean.getAdvertName());
        // An empty URL skips the load, and a recycled cell then keeps the image it last showed.
        if (!"".equals(bean.getImageUrl())) {//图片
            Picasso.get().load(bean.getImageUrl()).transform(HomeNet.transformation).into(holder.iv_jg);
        }
        return convertView;
    }

    /**
     * Caches the image and name views of one cell.
     */
    class ViewHolder {
        private ImageView iv_jg;
        private TextView tv_jg_name;
    }
}
