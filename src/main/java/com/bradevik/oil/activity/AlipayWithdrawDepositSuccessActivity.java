/*
 * Shows the result screen after a payment or a withdrawal and leaves it by itself after five
 * seconds. The "recharge" intent extra picks the mode: with the value "recharge" the texts and
 * button read as a payment, and any other value or no extra keeps the layout's texts with a
 * withdrawal title. On create a countdown starts and shows the seconds left, then opens the main
 * screen for a payment or the rebate screen otherwise, and closes this one. The bottom button
 * makes the same kind of jump early, and onDestroy stops the timer.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevik.oil.R;
import com.bradevik.oil.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.alipay_withdraw_deposit_success)
public class AlipayWithdrawDepositSuccessActivity extends BaseActivity {
    private Context context;
    private CountDownTimer countDownTimer;
    String rechargeType;

    @ViewInject(R.id.tv_title_desc)
    TextView titleDesc;
    @ViewInject(R.id.tv_status)
    TextView status;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_time_desc)
    TextView timeDesc;
    @ViewInject(R.id.bt_back)
    Button btBack;
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.tv_time)
    TextView tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initView();
        goTime();

    }

    private void initValue() {
        context = this;
        // Null when the extra is absent; every check below calls equals on the literal, so null
        // simply takes the withdrawal branch.
        rechargeType = getIntent().getStringExtra("recharge");

    }

    private void initView() {
        if ("recharge".equals(rechargeType)) {
            status.setText("支付成功");
            tvTitle.setText("支付成功");
            titleDesc.setText("预计3分钟内充值成功，请耐心等待");
            btBack.setText("查看订单详情");
            timeDesc.setText("后将自动跳转至首页");

        } else {
            // Only the title is set here; status, description, button and time texts keep what the
            // layout gives them.
            tvTitle.setText("提现成功");
        }
    }

    /**
     * tv_title matches no case below, so a click on the title does nothing.
     */
    @Event({R.id.rl_back, R.id.tv_title, R.id.bt_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.bt_back:
                if ("recharge".equals(rechargeType)) {
                    // A payment opens the order details here, while the timer's onFinish opens the
                    // main screen instead.
                    startActivity(new Intent(this, MyRechargeOrderDetailsActivity.class));
                } else {
                    startActivity(new Intent(this, ShoppingRebateActivity.class));
                }
                // Closing here also runs onDestroy, which cancels the countdown so onFinish cannot
                // start a second screen.
                finish();
                break;
        }
    }

    //三方支付跳转时间判断
    private void goTime() {
        // 5000 ms in total with a tick every 1000 ms; onTick divides with integer division, so
        // 4999 ms left shows "4s".
        countDownTimer = new CountDownTimer(5*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //每1000毫秒执行这儿
                tvTime.setText((millisUntilFinished / 1000) + "s");
            }
            @Override
            public void onFinish() {
                //时间结束时执行这儿
                if ("recharge".equals(rechargeType)) {
                    startActivity(new Intent(AlipayWithdrawDepositSuccessActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(AlipayWithdrawDepositSuccessActivity.this, ShoppingRebateActivity.class));
                }
                finish();
            }
        };
        countDownTimer.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Without the cancel, onFinish could still fire after the screen is gone and start
            // another activity; nulling it keeps a second onDestroy from cancelling again.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
