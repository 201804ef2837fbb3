/*
 * A LinearLayout that builds its own single-line EditText in code for an exchange code. getCode
 * reads the current text, and getEt_code hands out the field itself for callers that need
 * listeners or focus.
 */
package com.bradevik.oil.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 兑换码输入框
 */
public class ExchangeView extends LinearLayout {

    private EditText et_code;

    /**
     * The only constructor takes an AttributeSet, so the view is created by inflation, and the
     * field is added before any children declared in the layout.
     */
    public ExchangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        et_code = new EditText(context);
        et_code.setHint("请输入兑换码");
        et_code.setSingleLine();
        addView(et_code, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getCode() {
        return et_code.getText().toString();
    }

    public EditText getEt_code() {
        return et_code;
    }
}
