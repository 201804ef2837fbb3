/*
 * Renders a quota-flow list. Each entry at the same index becomes a row whose icon, category label
 * and quota label depend on the entry's numeric type. The row also shows the goods name, the
 * creation date and a ¥-prefixed amount. Rows are recycled through a holder kept in the view tag,
 * so view lookups run once per inflated view.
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
import com.bradevik.oil.bean.PlusCardRecordBean;

import java.util.List;

/**
 *
 * 流水
 */
public class PlusCardRecordAdapter extends BaseAdapter {

    /**
     * May be null after setList; getCount then returns 0.
     */
    private List<PlusCardRecordBean.ListBean> list;
    private Context context;
    int pos = -1;

    public PlusCardRecordAdapter(Context context, List<PlusCardRecordBean.ListBean> list) {
        this.list = list;
        this.context = context;
        // The list must be non-null here, since its size is logged.
        Log.e("lht", "---流水--PlusCardRecordAdapter----list:" + list.size());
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
        // Position must fall inside 0..getCount()-1.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.plus_card_record_item, parent, false);
        }
        // Recycled views already carry their holder, so findViewById runs only for newly inflated
        // rows.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ViewHolder();

            holder.quota = convertView.findViewById(R.id.tv_quota);
            holder.goodsType = convertView.findViewById(R.id.tv_goods_type);
            holder.goodsIimage = convertView.findViewById(R.id.iv_goods_image);
            holder.titleName = convertView.findViewById(R.id.tv_title_name);
            holder.orderTime = convertView.findViewById(R.id.tv_order_time);
            holder.realityAmount = convertView.findViewById(R.id.tv_reality_amount);

            convertView.setTag(holder);
        }

        // Types 11 to 16 pick one of three icons and one of two quota labels. Types 11 (领券) and 13
        // (消费) show 消费额度 with the expenditure icon. Types 12 (退款) and 14 (购买) show 增加额度 with the
        // shopping icon. Types 15 (激活) and 16 (赠送) show 增加额度 with the binding icon. For example,
        // type 12 gives the shopping icon, 退款 and 增加额度. Other types write none of these three
        // views.
        int type = list.get(position).getType();
        if (11 == type){
            holder.goodsIimage.setImageResource(R.mipmap.plus_quota_expenditure);
            holder.goodsType.setText("领券");
            holder.quota.setText("消费额度");
        }else if (12 == type){
            holder.goodsIimage.setImageResource(R.mipmap.plus_quota_shopping);
            holder.goodsType.setText("退款");
            holder.quota.setText("增加额度");
        }else if (13 == type){
            holder.goodsIimage.setImageResource(R.mipmap.plus_quota_expenditure);
            holder.goodsType.setText("消费");
            holder.quota.setText("消费额度");
        }else if (14 == type){
            holder.goodsIimage.setImageResource(R.mipmap.plus_quota_shopping);
            holder.goodsType.setText("购买");
            holder.quota.setText("增加额度");
        }else if (15 == type){
            holder.goodsIimage.setImageResource(R.mipmap.plus_quota_binding);
            holder.goodsType.setText("激活");
            holder.quota.setText("增加额度");
        }else if (16 == type){
            holder.goodsIimage.setImageResource(R.mipmap.plus_quota_binding);
            holder.goodsType.setText("赠送");
            holder.quota.setText("增加额度");
        }

        holder.titleName.setText(list.get(position).getGoodsName());

        holder.orderTime.setText(list.get(position).getCreateDate());
        // The amount is appended as returned, with no conversion or formatting.
        holder.realityAmount.setText("¥"+list.get(position).getAmount());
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
        private TextView quota,goodsType;
        private ImageView goodsIimage;
        private TextView titleName;
        private TextView orderTime;
        private TextView realityAmount;
    }
}
