/*
 * Shows the recharge order details screen: it sets its title on creation and closes when the back
 * button is tapped.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevik.oil.R;
import com.bradevik.oil.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的订单-充值订单-充值订单详情
 */
@ContentView(R.layout.my_recharge_order_details)
public class MyRechargeOrderDetailsActivity extends BaseActivity {

    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initValue();
        initView();
    }

    private void initView() {
        tvTitle.setText("充值订单详情");
    }

    private void initValue() {
        context = this;
    }

    /**
     * xUtils binds this handler to the back button alone; a tap finishes the activity and removes
     * this screen from the back stack.
     */
    @Event({R.id.rl_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

}
