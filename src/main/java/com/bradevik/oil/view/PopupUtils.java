/*
 * Shows small dialogs built from a layout the caller passes in and hands the user's choice back
 * through a one-method callback per dialog. Each show method creates a fresh Dialog in the
 * DialogOrdinary style, fills and wires views found by fixed ids in that layout, and then shows
 * it; a layout without those ids fails when its text or listener is set. The action button always
 * dismisses the dialog before calling back. The class keeps no state beyond its single instance.
 */
package com.bradevik.oil.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradevik.oil.R;
import com.bradevik.oil.utils.BD;

/**
 * 弹窗工具：每个方法把传入的布局显示在一个对话框里，确认时通过回调把结果交回调用方。
 */
public class PopupUtils {

    /**
     * Has no fields, so one shared instance serves all callers; each call builds its own Dialog.
     */
    private static final PopupUtils INSTANCE = new PopupUtils();

    public static PopupUtils instance() {
        return INSTANCE;
    }

    private Dialog createDialog(Context context, int layoutRes) {
        // The Dialog belongs to the given context, which has to be an Activity that is still
        // showing when show() runs.
        Dialog dialog = new Dialog(context, R.style.DialogOrdinary);
        dialog.setContentView(layoutRes);
        return dialog;
    }

    /**
     * 取消按钮只关闭对话框
     */
    private void setCancel(final Dialog dialog) {
        // Used by the nickname, phone and upgrade dialogs only; the three PLUS and prepaid result
        // dialogs are closed by their confirm button or the system back key.
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private String amount(double amount) {
        // The amount goes through String.valueOf before formatting, so 50 enters as "50.0"; the
        // yuan sign is appended afterwards.
        return BD.getStrDecimals(String.valueOf(amount)) + "元";
    }

    /**
     * 修改昵称：确定时把输入的文字交回
     */
    public void showPopupModifyNickName(Context context, int layoutRes, final DataBackModifyNickName dataBack) {
        final Dialog dialog = createDialog(context, layoutRes);
        final EditText etNickName = dialog.findViewById(R.id.et_nick_name);
        dialog.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets the callback open another dialog or screen without
                // stacking it on this one.
                dialog.dismiss();
                // The text is passed on as typed, even when nothing was entered, so any check on
                // the nickname is left to the callback.
                dataBack.data(etNickName.getText().toString());
            }
        });
        setCancel(dialog);
        dialog.show();
    }

    /**
     * 客服电话：呼叫时把布局上显示的号码交回
     */
    public void showPopupTel(Context context, int layoutRes, final DataBackTel dataBack) {
        final Dialog dialog = createDialog(context, layoutRes);
        final TextView tvTel = dialog.findViewById(R.id.tv_tel);
        dialog.findViewById(R.id.bt_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The number comes from the layout's tv_tel text, not from an argument, so the
                // layout decides which number is handed back.
                dataBack.data(tvTel.getText().toString());
            }
        });
        setCancel(dialog);
        dialog.show();
    }

    /**
     * 版本升级：显示更新内容，立即更新时把更新内容交回
     */
    public void showPopupUpGrade(Context context, final String feature, int layoutRes, final DataBackUpGrade dataBack) {
        final Dialog dialog = createDialog(context, layoutRes);
        ((TextView) dialog.findViewById(R.id.tv_feature)).setText(feature);
        dialog.findViewById(R.id.bt_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The same feature text that was displayed is handed back, which is why the
                // parameter is final.
                dataBack.data(feature);
            }
        });
        setCancel(dialog);
        dialog.show();
    }

    /**
     * plus卡激活成功：显示当前额度和总额度
     */
    public void showPopupPlusActivateDetails(Context context, final double currAmount, final double totalAmount, int layoutRes, final DataBackPlusActivateDetails dataBack) {
        final Dialog dialog = createDialog(context, layoutRes);
        ((TextView) dialog.findViewById(R.id.tv_curr_amount)).setText("激活成功，当前额度：" + amount(currAmount));
        ((TextView) dialog.findViewById(R.id.tv_total_amount)).setText("总额度：" + amount(totalAmount));
        dialog.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The amounts go back as String.valueOf text, so 120.5 becomes "120.5" and 100
                // becomes "100.0", not the formatted text shown in the dialog.
                dataBack.data(String.valueOf(currAmount), String.valueOf(totalAmount));
            }
        });
        dialog.show();
    }

    /**
     * plus卡激活失败：显示总额度
     */
    public void showPopupPlusActivateFailDetails(Context context, final double totalAmount, int layoutRes, final DataBackPlusActivateFailDetails dataBack) {
        final Dialog dialog = createDialog(context, layoutRes);
        ((TextView) dialog.findViewById(R.id.tv_total_amount)).setText("激活失败，总额度：" + amount(totalAmount));
        dialog.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the total is passed on; the second value keeps the same two-value callback
                // shape as the success dialogs.
                dataBack.data(String.valueOf(totalAmount), "");
            }
        });
        dialog.show();
    }

    /**
     * plus卡购买成功：显示当前额度和总额度
     */
    public void showPopupPrepaidDetails(Context context, final double currAmount, final double totalAmount, int layoutRes, final DataBackPrepaidDetails dataBack) {
        final Dialog dialog = createDialog(context, layoutRes);
        ((TextView) dialog.findViewById(R.id.tv_curr_amount)).setText("购买成功，当前额度：" + amount(currAmount));
        ((TextView) dialog.findViewById(R.id.tv_total_amount)).setText("总额度：" + amount(totalAmount));
        dialog.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dataBack.data(String.valueOf(currAmount), String.valueOf(totalAmount));
            }
        });
        dialog.show();
    }

    public interface DataBackModifyNickName {
        void data(String nickName);
    }

    public interface DataBackTel {
        void data(String tel);
    }

    public interface DataBackUpGrade {
        void data(String msg);
    }

    /**
     * The result callbacks take the amounts as text, current first and total second.
     */
    public interface DataBackPlusActivateDetails {
        void data(String data, String data2);
    }

    public interface DataBackPlusActivateFailDetails {
        void data(String data, String data2);
    }

    public interface DataBackPrepaidDetails {
        void data(String data, String data2);
    }
}
