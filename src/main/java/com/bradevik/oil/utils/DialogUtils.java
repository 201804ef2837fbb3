/*
 * Keeps one progress dialog in a static field shared by the show and dismiss methods, so a show
 * can be closed by one dismiss from anywhere. The alert helper is separate and builds a
 * confirm/cancel dialog from the dia_item layout.
 */
package com.bradevik.oil.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bradevik.oil.R;

public class DialogUtils {
    static ProgressDialog progressDialog;

    /**
     * 显示【进度条Dialog】
     */
    public static void ShowProgressDialog(Context context) {
        // A dialog still on screen is kept, so that one dismiss closes it.
        if (progressDialog == null || !progressDialog.isShowing()) {
            // A dialog that exists but is hidden is replaced by a new one tied to the given
            // context.
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage("加载中...");
        // Touches outside do not close it; back-key cancellation is left at the dialog default.
        progressDialog.setCanceledOnTouchOutside(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭【进度条Dialog】
     */
    public static void DismissProgressDialog() {
        // The field is cleared so that it no longer holds the dialog and its screen.
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();}
        progressDialog = null;
    }


    public static void ShowAlertDia(Context context, String content,
                                    DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alertDia = new AlertDialog.Builder(context);
        View alertV = LayoutInflater.from(context).inflate(R.layout.dia_item, null);
        TextView tvContent = alertV.findViewById(R.id.tv_content);
        tvContent.setText(content);
        alertDia.setView(alertV);
        // Only the confirm button runs the listener; cancel has none and just closes the dialog.
        alertDia.setPositiveButton("确定", onClickListener);
        alertDia.setNegativeButton("取消", null);
        alertDia.create().show();
    }
}
