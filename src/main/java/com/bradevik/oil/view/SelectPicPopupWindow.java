/*
 * A full-width popup with take-photo, pick-photo and cancel buttons. The first two share the
 * caller's listener, and only cancel dismisses the window here, so the caller also has to dismiss
 * it after handling a choice.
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
 * 选择头像弹窗：拍照和从相册选择交给调用方的监听，取消只关闭弹窗。
 */
public class SelectPicPopupWindow extends PopupWindow {

    @SuppressLint("InflateParams")
    public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.select_pic_popup, null);
        // Both buttons get the same listener, so the clicked view's id is the only way the
        // listener can tell them apart.
        menuView.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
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
