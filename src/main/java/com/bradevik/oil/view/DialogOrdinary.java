/*
 * A prompt dialog with one or two lines of text and confirm/cancel buttons, configured through
 * chained setters before it is shown. The setters only store strings and listeners. onCreate later
 * inflates dialog_clearing, finds the views, copies the stored strings into them and wires the
 * buttons. Dialog calls onCreate only on the first show, so text set after showDialog never
 * reaches the views.
 */
package com.bradevik.oil.view;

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
     * Setters return this dialog, so calls can be chained.
     */
    private onYesOnclickListener mYesOnclickListener;

    public DialogOrdinary setYesOnclickListener(onYesOnclickListener onYesOnclickListener) {
        mYesOnclickListener = onYesOnclickListener;
        return this;
    }

    private onNoOnclickListener mNoOnclickListener;

    public DialogOrdinary setNoOnclickListener(onNoOnclickListener onNoOnclickListener) {
        mNoOnclickListener = onNoOnclickListener;
        return this;
    }

    private TextView mYes,mNo,mContent1,mContent2;
    private String sYes,sNo,sContent1,sContent2;
    private RelativeLayout mLayout;

    /**
     * Not a singleton: each call returns a new dialog.
     */
    public static DialogOrdinary getInstance(Context context) {
        return new DialogOrdinary(context);
    }

    //初始化Dialog
    private DialogOrdinary(Context context) {
        super(context, R.style.DialogOrdinary);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clearing);
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        // Confirm does not dismiss; the yes listener receives the dialog and decides whether to
        // close it.
        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mYesOnclickListener != null){
                    mYesOnclickListener.onYesClick(DialogOrdinary.this);
                }
            }
        });
        // Cancel closes this dialog and then calls the no listener, if one is set.
        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mNoOnclickListener != null){
                    mNoOnclickListener.onNoClick(DialogOrdinary.this);
                }
            }
        });
    }


    private void initData() {
        // A null field leaves the layout's own text in place.
        if (sContent1 != null){
            mContent1.setText(sContent1);
        }
        if (sContent2 != null){
            mContent2.setText(sContent2);
        }
        // The second line is hidden unless setMessage2 was given a non-null string before the
        // first show.
        mContent2.setVisibility(sContent2 != null ? View.VISIBLE : View.GONE);

        if (sYes != null){
            mYes.setText(sYes);
        }
        if (sNo != null){
            mNo.setText(sNo);
        }

    }

    private void initView() {
        mYes = this.findViewById(R.id.tv_ordinary_confirm);
        mNo = this.findViewById(R.id.tv_ordinary_cancel);
        mContent1 = this.findViewById(R.id.tv_ordinary_content1);
        mContent2 = this.findViewById(R.id.tv_ordinary_content2);
        mLayout = this.findViewById(R.id.rl_ordinary_layout);
    }

    public DialogOrdinary setMessage1(String message) {
        this.sContent1 = message;
        return this;
    }

    public DialogOrdinary setMessage2(String message) {
        this.sContent2 = message;
        return this;
    }

    public DialogOrdinary setConfirm(String message) {
        this.sYes = message;
        return this;
    }

    public DialogOrdinary setCancel(String message) {
        this.sNo = message;
        return this;
    }

    /**
     * The first call triggers onCreate, which reads the strings and listeners set so far.
     */
    public DialogOrdinary showDialog() {
        show();
        return this;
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
