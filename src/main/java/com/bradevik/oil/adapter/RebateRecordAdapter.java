/*
 * Drives a two-level expandable list of rebates. Each group is a dated record with a total, and
 * its children are the entries in that group's record list. A group row shows the date, the total
 * formatted by BD.getCurrencyFormat and an arrow that reflects whether the group is expanded. A
 * child row shows a platform badge, goods name, rebate amount, payment time, order number,
 * settlement status and a copy button. Both levels reuse views through holders stored as tags,
 * with one holder class per level.
 */
package com.bradevik.oil.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevik.oil.R;
import com.bradevik.oil.bean.RebateRecordBean;
import com.bradevik.oil.utils.BD;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.ToastUtil;

import java.util.List;

/**
 *
 * 返利记录adapter
 */
public class RebateRecordAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Must be non-null, and so must every group's record list, since the counts are read without
     * checks.
     */
    private List<RebateRecordBean.RecordBean> mGroupList;
    /**
     * Created once from the context and shared by both row builders.
     */
    private LayoutInflater inflater;

    public RebateRecordAdapter(Context context, List<RebateRecordBean.RecordBean> group) {
        this.context = context;
        mGroupList = group;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from that group's own record list, so groups can differ in size,
        // including zero.
        return mGroupList.get(groupPosition).getRecordList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int i, int i1) {
        return mGroupList.get(i).getRecordList().get(i1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids are unique only within a group; the same index repeats across groups.
        return i1;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View cacheView, ViewGroup parent) {
        // 渲染组里面的项
        View hodlerView = cacheView;
        HodlerViewFather viewFather;
        // Only a newly inflated header gets the view lookups. A recycled header is read back from
        // the HodlerViewFather stored in its tag.
        if (hodlerView == null) {
            viewFather = new HodlerViewFather();
            hodlerView = inflater.inflate(R.layout.withdraw_deposits_record_item, parent, false);
            viewFather.time = hodlerView.findViewById(R.id.tv_time);
            viewFather.totalAmount = hodlerView.findViewById(R.id.tv_total_amount);
            viewFather.arrows = hodlerView.findViewById(R.id.iv_arrows);
            hodlerView.setTag(viewFather);
        } else {
            viewFather = (HodlerViewFather) hodlerView.getTag();
        }
        viewFather.time.setText(mGroupList.get(groupPosition).getDate());
        viewFather.totalAmount.setText(BD.getCurrencyFormat(mGroupList.get(groupPosition).getTotalAmount()));
        //如果组展开了
        L.d("------------", "---------isExpanded:" + isExpanded);

        // Expanded groups get the up arrow and collapsed ones the right-pointing arrow. Both cases
        // are set, so a recycled header does not keep a stale icon.
        if (isExpanded) {
            viewFather.arrows.setImageResource(R.mipmap.arrows_gray_up);
        } else {
            viewFather.arrows.setImageResource(R.mipmap.arrows_right_black);
        }


        return hodlerView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean islastchild, View cacheView, ViewGroup parent) {
        // 渲染组里面的子项
        HolderView holder;
        View item = cacheView;
        // Children follow the same inflate-or-reuse pattern, with a HolderView in the tag.
        if (item == null) {
            holder = new HolderView();
            item = inflater.inflate(R.layout.rebate_record_child_item, parent, false);

            holder.goodsIcon = item.findViewById(R.id.iv_goods_icon);
            holder.titleName = item.findViewById(R.id.tv_title_name);
            holder.rebateAmount = item.findViewById(R.id.tv_rebate_amount);
            holder.paidTime = item.findViewById(R.id.tv_paid_time);
            holder.orderNo = item.findViewById(R.id.tv_order_no);

            holder.copy = item.findViewById(R.id.tv_copy);

            holder.status = item.findViewById(R.id.tv_status);

            item.setTag(holder);
        } else {
            holder = (HolderView) item.getTag();
        }

        // platformItemId values 1 to 4 select the badge; other values set none.
        int type = mGroupList.get(groupPosition).getRecordList().get(childPosition).getPlatformItemId();
        if (1 == type) {
            holder.goodsIcon.setImageResource(R.mipmap.goods_title_icon_taobao);
        } else if (2 == type) {
            holder.goodsIcon.setImageResource(R.mipmap.goods_title_icon_jingdong);
        } else if (3 == type) {
            holder.goodsIcon.setImageResource(R.mipmap.goods_title_icon_pinduoduo);
        } else if (4 == type) {
            holder.goodsIcon.setImageResource(R.mipmap.goods_title_icon_weipinhui);
        }
        holder.titleName.setText(mGroupList.get(groupPosition).getRecordList().get(childPosition).getGoodsName());

        holder.rebateAmount.setText("返现金额：" + mGroupList.get(groupPosition).getRecordList().get(childPosition).getUserAmount());
        holder.paidTime.setText("支付时间：" + mGroupList.get(groupPosition).getRecordList().get(childPosition).getCreateOrderDate());

        // Kept in a final local so the copy listener below holds the order id of the row as it was
        // bound.
        final String orderNo = mGroupList.get(groupPosition).getRecordList().get(childPosition).getOrderId();
        holder.orderNo.setText("订单号：" + orderNo);

        // Statuses 0 and 2 both show 待结算, and 1 shows 已到账. For any other status the text is not
        // written.
        int status = mGroupList.get(groupPosition).getRecordList().get(childPosition).getStatus();
        if (status == 0) {
            holder.status.setText("待结算");
        } else if (1 == status) {
            holder.status.setText("已到账");
        } else if (2 == status) {
            holder.status.setText("待结算");
        }

        // Set again on every bind, so a recycled child copies its current order number.
        holder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(orderNo);
                ToastUtil.showToast(context, "复制成功");
            }
        });

        return item;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Lets the list deliver clicks on child rows.
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private class HodlerViewFather {
        TextView time;
        TextView totalAmount;
        ImageView arrows;
    }

    private class HolderView {
        ImageView goodsIcon;// 商品标题前的图标
        TextView titleName;//商品标题
        TextView rebateAmount;//返现金额
        TextView paidTime;//支付时间
        TextView orderNo;//订单号
        TextView copy;

        TextView status;
    }

    class groupHolder {
        private TextView apply_invoice;
        private ImageView arrowsImage;
    }
}
