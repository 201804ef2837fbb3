/*
 * Lets the user pick one of four placeholder amounts in a grid and confirm the payment through a
 * popup. The grid adapter is told the chosen position through setP, starting at 0 and then set to
 * each tapped item, and is redrawn. The recharge button builds a RechargeDetailsPopupWindow with
 * itemsOnClick and shows it at the bottom of the screen. When its pay button is pressed, the popup
 * closes and the success screen opens in payment mode. The popupWindow field links the two
 * listeners: onClick stores the popup, and itemsOnClick dismisses it.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevik.oil.R;
import com.bradevik.oil.adapter.AudioVisualRechargePayAdapter;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.view.CustomGridView;
import com.bradevik.oil.view.RechargeDetailsPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.audio_visual_recharge_pay)
public class AudioVisualRechargePayActivity extends BaseActivity {
    private Context context;
    private RechargeDetailsPopupWindow popupWindow;
    AudioVisualRechargePayAdapter audioVisualRechargePayAdapter;

    private List<String> list;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.gridView)
    CustomGridView gridView;
    @ViewInject(R.id.bt_recharge_now)
    Button rechargeNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    private void init() {
        initValue();
        initView();
        initData();
    }

    private void initView() {
        tvTitle.setText("充值");
    }

    private void initValue() {
        context = this;
    }

    @Event({R.id.rl_back, R.id.bt_recharge_now})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.bt_recharge_now:
                // A fresh popup is made on every tap and replaces the field, so itemsOnClick
                // always dismisses the latest one.
                popupWindow = new RechargeDetailsPopupWindow(context,itemsOnClick);
                // top_title only supplies the window token; BOTTOM | CENTER_HORIZONTAL with zero
                // offsets places the popup at the bottom centre of the screen.
                popupWindow.showAtLocation(findViewById(R.id.top_title), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }


    private void initData() {
        list = new ArrayList<String>();
        for (int i=0;i<=3;i++) {
            list.add("");
        }
        audioVisualRechargePayAdapter = new AudioVisualRechargePayAdapter(context,list);
        // The position is set before the adapter is attached, so the first draw already has
        // position 0.
        audioVisualRechargePayAdapter.setP(0);
        gridView.setAdapter(audioVisualRechargePayAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                RelativeLayout rl_recharge_plus = view.findViewById(R.id.rl_recharge_plus);
                RelativeLayout rl_is_select = view.findViewById(R.id.rl_is_select );

                // position is the tapped index, 0 to 3 here; storing it and notifying makes the
                // grid redraw every item against the new value.
                audioVisualRechargePayAdapter.setP(position);
                audioVisualRechargePayAdapter.notifyDataSetChanged();

            }
        });

    }

    //为弹出窗口popupWindow 添加监听
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){
        public void onClick(View v) {
            // The dismiss comes before the switch, so a click on any view routed here closes the
            // popup, even one that matches no case.
            popupWindow.dismiss();
            switch (v.getId())  {
                case R.id.bt_pay_now:
                    //立即充值，在建立跳转
                    Intent intent = new Intent(context, AlipayWithdrawDepositSuccessActivity.class);
                    // Key and value are both "recharge"; the success screen reads this key and
                    // compares it with the same literal to show payment texts.
                    intent.putExtra("recharge","recharge");
                    startActivity(intent);
                    break;
            }
        }
    };
}
