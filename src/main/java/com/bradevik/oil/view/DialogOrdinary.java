package com.bradevik.oil.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevik.oil.R;

/**
 * 普通提示框
 */
public class DialogOrdinary extends Dialog{

    /**
     * Setters return the static mDialog, the instance made by the last getInstance call, so
     * chained calls are only right while no newer dialog has been made.
     */
    private onYesOnclickListener mYesOnclickListener;

    public DialogOrdinary setYesOnclickListener(onYesOnclickListener onYesOnclickListener) {
        mYesOnclickListener = onYesOnclickListener;
        return mDialog;
    }

    private onNoOnclickListener mNoOnclickListener;

    public DialogOrdinary setNoOnclickListener(onNoOnclickListener onNoOnclickListener) {
        mNoOnclickListener = onNoOnclickListener;
        return mDialog;
    }

    private TextView mYes,mNo,mContent1,mContent2;
    private String sYes,sNo,sContent1,sContent2;
    private RelativeLayout mLayout;

    /**
     * A static field holding the last dialog keeps its context alive until the next getInstance
     * call.
     */
    @SuppressLint("StaticFieldLeak")
    private static DialogOrdinary mDialog;

    public static DialogOrdinary getInstance(Context context) {
        mDialog = new DialogOrdinary(context);
        return mDialog;
    }

    //初始化Dialog
    private DialogOrdinary(Context context) {
        super(context, R.style.DialogOrdinary);

    }

    /**
     * Texts are put on the views in onCreate, so setters must run before the first show to take
     * effect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clearing);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mYesOnclickListener != null){
                    mYesOnclickListener.onYesClick(DialogOrdinary.this);
                }
            }
        });
        // The no listener is stored but never called; cancel only dismisses mDialog.
        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }


    private void initData() {
        if (sContent1 != null){
            mContent1.setText(sContent1);
        }
        if (sContent2 != null){
            mContent2.setText(sContent2);
        }
        // The second line is hidden unless setMessage2 got a non-null text.
        mContent2.setVisibility(sContent2 != null ? View.VISIBLE : View.GONE);

        if (sYes != null){
            mYes.setText(sYes);
        }
        if (sNo != null){
            mNo.setText(sNo);
        }

    }

    private void initView() {
        mYes = (TextView) this.findViewById(R.id.tv_ordinary_confirm);
        mNo = (TextView) this.findViewById(R.id.tv_ordinary_cancel);
        mContent1 = (TextView) this.findViewById(R.id.tv_ordinary_content1);
        mContent2 = (TextView) this.findViewById(R.id.tv_ordinary_content2);
        mLayout = (RelativeLayout) this.findViewById(R.id.rl_ordinary_layout);
    }

    public DialogOrdinary setMessage1(String message) {
        this.sContent1 = message;
        return mDialog;
    }

    public DialogOrdinary setMessage2(String message) {
        this.sContent2 = message;
        return mDialog;
    }

    public DialogOrdinary setConfirm(String message) {
        this.sYes = message;
        return mDialog;
    }

    public DialogOrdinary setCancel(String message) {
        this.sNo = message;
        return mDialog;
    }

    public DialogOrdinary showDialog() {
        mDialog.show();
        return mDialog;
    }

    /**
     * 确定/取消按钮点击回调
     */
    public interface onYesOnclickListener {
        void onYesClick(DialogOrdinary dialog);
    }
    public interface onNoOnclickListener{
        void onNoClick(DialogOrdinary dialog);
    }

}
