/*
 * A full-width popup holding the recharge details layout. The caller supplies the listener for the
 * pay-now button and decides where to show the window and when to dismiss it after paying.
 */
package com.bradevik.oil.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bradevik.oil.R;

/**
 * 充值详情弹窗：立即支付交给调用方的监听。
 */
public class RechargeDetailsPopupWindow extends PopupWindow {

    @SuppressLint("InflateParams")
    public RechargeDetailsPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.recharge_details_popup, null);
        // Only the pay button is wired, so no other view in the layout reacts to clicks.
        menuView.findViewById(R.id.bt_pay_now).setOnClickListener(itemsOnClick);
        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a non-null background for outside touches to dismiss it on older
        // platform versions.
        this.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // 点击外部或返回键关闭
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }
}
