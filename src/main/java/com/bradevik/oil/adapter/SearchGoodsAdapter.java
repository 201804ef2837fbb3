/*
 * Fills a goods search-result list. Each entry becomes a row with the title, an optional sales
 * count, a struck-through figure from getPrice, the getPayment figure, cashback and deduction
 * amounts, a Picasso-loaded picture, a platform badge and an optional free-shipping label. View
 * lookups are cached once per inflated view in a ViewHolder held as the tag. Each optional element
 * is shown or hidden on every bind, so recycled rows do not carry over the previous entry's state.
 */
package com.bradevik.oil.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bradevik.oil.R;
import com.bradevik.oil.bean.SearchGoodsBean;
import com.bradevik.oil.fragment.home.HomeNet;

import java.util.List;

/**
 * 导购页面adapter
 */
public class SearchGoodsAdapter extends BaseAdapter {

    /**
     * Null is allowed; getCount then returns zero.
     */
    private List<SearchGoodsBean.ListBean> list;
    private Context context;
    int pos = -1;

    public SearchGoodsAdapter(Context c, List<SearchGoodsBean.ListBean> l) {
        list = l;
        context = c;
    }

    /**
     * Replaces the reference only; the caller must refresh the list view.
     */
    public void setList(List l) {
        this.list = l;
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
    public View getView(final int position, View view, ViewGroup parent) {
        View convertView = view;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.googs_everyday_new_item, parent, false);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_volume = convertView.findViewById(R.id.tv_volume);
            holder.tv_payment = convertView.findViewById(R.id.tv_payment);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_back = convertView.findViewById(R.id.tv_back);
            holder.tv_plus = convertView.findViewById(R.id.tv_plus);
            holder.iv_goods_icon = convertView.findViewById(R.id.iv_goods_icon);
            holder.tv_by = convertView.findViewById(R.id.tv_by);
            holder.iv = convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        }

        SearchGoodsBean.ListBean bean = list.get(position);//等于下标
        holder.tv_name.setText(bean.getTitle());
        // A null or empty volume hides the sales count with GONE, so the row closes up. Otherwise
        // a volume of 12 becomes 已售12件.
        if (bean.getVolume()!=null && !"".equals(bean.getVolume())){
            holder.tv_volume.setVisibility(View.VISIBLE);
            holder.tv_volume.setText("已售"+bean.getVolume()+"件");
        }else {
            holder.tv_volume.setVisibility(View.GONE);
        }

        // The leading space and ¥ are part of the text, so the strike-through covers the whole
        // string.
        holder.tv_payment.setText(" ¥ " + bean.getPrice());
        // The strike flag is added to the paint's other flags, such as antialiasing.
        holder.tv_payment.getPaint().setFlags(holder.tv_payment.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线

        holder.tv_price.setText(" " + bean.getPayment());
        holder.tv_back.setText("购物返现 ¥ " + bean.getBack() + "元");
        holder.tv_plus.setText("抵现 ¥ " + bean.getPlus() + "元");


        // bean.getImg() must be non-null; an empty URL clears the picture a recycled row had.
        if (!"".equals(bean.getImg())) {//图片
            // The image passes through HomeNet.transformation before it is placed in the icon
            // view.
            Picasso.get().load(bean.getImg()).transform(HomeNet.transformation).into(holder.iv_goods_icon);
        } else {
            // The pending request is cancelled first, so a load still running for the row's
            // previous entry cannot fill the view after it is cleared.
            Picasso.get().cancelRequest(holder.iv_goods_icon);
            holder.iv_goods_icon.setImageDrawable(null);
        }

        String type = bean.getType();//1 淘宝，2 京东 3 拼多多
        // A switch on a String throws NullPointerException if getType returns null. Values outside
        // "1" to "4" leave the badge background unchanged.
        switch (type) {
            case "1":
                holder.iv.setBackgroundResource(R.mipmap.goods_title_icon_taobao);
                break;
            case "2":
                holder.iv.setBackgroundResource(R.mipmap.goods_title_icon_jingdong);
                break;
            case "3":
                holder.iv.setBackgroundResource(R.mipmap.goods_title_icon_pinduoduo);
                break;
            case "4":
                holder.iv.setBackgroundResource(R.mipmap.goods_title_icon_weipinhui);
                break;
        }


        // Only the empty string hides the label; any other value is shown as its text.
        if ("".equals(bean.getFreeShipping())) {
            holder.tv_by.setVisibility(View.GONE);
        } else {
            holder.tv_by.setVisibility(View.VISIBLE);
            holder.tv_by.setText(bean.getFreeShipping());
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_name, tv_volume,tv_payment, tv_price, tv_back, tv_plus,tv_by;
        private ImageView iv_goods_icon, iv;
    }
}
