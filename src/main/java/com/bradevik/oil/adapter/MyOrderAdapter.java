/*
 * Shows a shopping-order list. Each row pairs the order at the same index of the list with a
 * recycled row view. The row's child views are looked up once and cached in a ViewHolder kept as
 * the view's tag. Every bind writes the order number, status text and colour, goods image,
 * platform badge, name, price, deduction, order time and commission, and attaches a fresh
 * copy-to-clipboard handler. getView always reads the current list field, so after setList and a
 * refresh by the caller, rows show the new data.
 */
package com.bradevik.oil.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bradevik.oil.R;
import com.bradevik.oil.bean.MyOrderBean;
import com.bradevik.oil.utils.BD;

import java.util.List;

/**
 *
 * 我的订单adapter
 */
public class MyOrderAdapter extends BaseAdapter {

    /**
     * Backing data. It may be null after setList, in which case getCount reports zero rows.
     */
    private List<MyOrderBean.ListBean> list;
    private Context context;
    /**
     * Starts at -1 and changes only through setP.
     */
    int pos = -1;

    public MyOrderAdapter(Context context, List<MyOrderBean.ListBean> list) {
        this.list = list;
        this.context = context;
        // The list passed in must be non-null here, because its size is logged. Later calls
        // tolerate null through getCount.
        Log.e("lht", "---我的订单--OilGiftTokenScanAdapter----list:" + list.size());
    }

    /**
     * Only the reference is replaced; the view is not notified, so the caller has to request a
     * redraw itself.
     */
    public void setList(List list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        // Indexes straight into the list, so position must lie in 0..getCount()-1.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as its id, so ids shift when the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // attachToRoot is false because the AdapterView adds the row to the parent itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_item, parent, false);
        }
        // A recycled view already carries its holder in the tag, so the findViewById calls below
        // run once per inflated view, not once per bind.
        MyOrderAdapter.ViewHolder holder = (MyOrderAdapter.ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new MyOrderAdapter.ViewHolder();

            holder.orderNo = convertView.findViewById(R.id.tv_order_no);
            holder.statusOrder = convertView.findViewById(R.id.tv_status_order);
            holder.copy = convertView.findViewById(R.id.tv_copy);

            holder.goodsIcon = convertView.findViewById(R.id.iv_goods_icon);
            holder.titleImage = convertView.findViewById(R.id.iv_title_image);
            holder.titleName = convertView.findViewById(R.id.tv_title_name);

            holder.orderAmount = convertView.findViewById(R.id.tv_order_amount);
            holder.plusQuota = convertView.findViewById(R.id.tv_plus_quota);
            holder.orderTime = convertView.findViewById(R.id.tv_order_time);

            holder.realityAmount = convertView.findViewById(R.id.tv_reality_amount);

            holder.orderFailure = convertView.findViewById(R.id.iv_order_failure);

            convertView.setTag(holder);
        }

        holder.orderNo.setText("订单号：" + list.get(position).getOrderId());

        // A new listener is set on every bind, so a recycled row's copy button refers to its
        // current position. The order id is read from the list when the button is tapped, not when
        // the row is bound.
        holder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(list.get(position).getOrderId());
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        holder.statusOrder.setText(list.get(position).getOrderStatusStr());

        String goodsImg = list.get(position).getGoodsImg();
        // With an empty image URL nothing is loaded and the previous item's image is cleared.
        if (!TextUtils.isEmpty(goodsImg)) {
            // If the load fails, the goods_icon placeholder is shown.
            Glide.with(context).load(goodsImg).error(R.mipmap.goods_icon).into(holder.goodsIcon);
        } else {
            Glide.clear(holder.goodsIcon);
        }

        // Types 1 to 4 each select a different platform badge. Any other type writes no badge.
        int type = list.get(position).getType();
        if (1 == type) {
            holder.titleImage.setImageResource(R.mipmap.goods_title_icon_taobao);
        } else if (2 == type) {
            holder.titleImage.setImageResource(R.mipmap.goods_title_icon_jingdong);
        } else if (3 == type) {
            holder.titleImage.setImageResource(R.mipmap.goods_title_icon_pinduoduo);
        } else if (4 == type) {
            holder.titleImage.setImageResource(R.mipmap.goods_title_icon_weipinhui);
        }

        // Status 7 greys the status and commission text and shows the failure marker. Every other
        // status uses red and hides the marker with INVISIBLE, which still reserves its space.
        // Both branches set all three views, so a recycled row never keeps the previous order's
        // styling.
        if (7 == list.get(position).getOrderStatus()){
            //失效
            holder.statusOrder.setTextColor(context.getResources().getColor(R.color.font_my_gray));
            holder.realityAmount.setTextColor(context.getResources().getColor(R.color.font_my_gray));
            holder.orderFailure.setVisibility(View.VISIBLE);
        }else {
            holder.statusOrder.setTextColor(context.getResources().getColor(R.color.font_tab_red));
            holder.realityAmount.setTextColor(context.getResources().getColor(R.color.font_tab_red));
            holder.orderFailure.setVisibility(View.INVISIBLE);
        }


        holder.titleName.setText(list.get(position).getGoodsName());
        holder.orderAmount.setText(list.get(position).getActualCostPriceStr());

        // The deduction is passed through BD.changeF2Y and wrapped as 抵现 ¥…元.
        holder.plusQuota.setText("抵现 ¥" + BD.changeF2Y(list.get(position).getPlusQuota()) + "元");

        holder.orderTime.setText("下单时间：" + list.get(position).getCreateTimeStr());

        // The commission and the string "100" are both passed to BD.divide as strings. The result
        // is shown after a ¥ sign.
        holder.realityAmount.setText("¥" + BD.divide(String.valueOf(list.get(position).getUserCommission()), String.valueOf(100)));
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
        private ImageView goodsIcon;
        private ImageView titleImage;
        private TextView titleName;
        private TextView orderAmount;
        private TextView plusQuota;
        private TextView orderTime;
        private TextView realityAmount;
        private ImageView orderFailure;
    }
}
