/*
 * Shows the user's withdrawal records in a list. On create it checks the network, posts the saved
 * token to the withdrawal-record URL and shows the loading dialog, which the response callback
 * closes first. Each record of the parsed reply becomes one row holding its date and formatted
 * amount, kept in the order received. A failed request, or a missing or empty record list, shows
 * the no-data panel instead. Without network only a toast appears and no request is sent.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradevik.oil.R;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.WithdrawDepositRecordBean;
import com.bradevik.oil.utils.BD;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.SPFileUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 提现记录
 */
@ContentView(R.layout.withdraw_deposit_record)
public class WithdrawDepositRecordActivity extends BaseActivity {
    private Context context;//上下文
    @ViewInject(R.id.listview)
    ListView listView;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;//标题
    @ViewInject(R.id.rl_no_data)
    RelativeLayout noData;//暂无数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity's onCreate injects the annotated views, so tvTitle, listView and noData are
        // null until it returns.
        super.onCreate(savedInstanceState);
        context = this;
        tvTitle.setText("提现记录");//标题
        // Only starts the request; the list is filled later inside the response callback.
        withdrawRecord();//提现记录
    }

    /**
     * 控件监听事件
     *
     * @param view 被点击的控件
     */
    @Event({R.id.rl_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    //提现记录
    private void withdrawRecord() {
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", SPFileUtils.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The response callback closes this dialog first, whatever the result; a second show
            // while it is up does nothing.
            progressDiaShow();
            XNetUtils.getInstance().postJson(Constants.URL_MY_WALLET_WITHDRAWDE_RECORD, jsonObject, new XNetUtils.NetResponseListener() {
                @Override
                public void onSuccess(String res, boolean success) {
                    progressDiaDissmiss();
                    L.d("--------提现记录-------res:" + res);
                    // Both a failed request and an empty or missing record list end in the same
                    // no-data panel, so the user cannot tell them apart.
                    if (success) {
                        WithdrawDepositRecordBean bean = new Gson().fromJson(res, WithdrawDepositRecordBean.class);
                        if (bean.getRecord() != null && !bean.getRecord().isEmpty()) {
                            // One row per withdrawal, in the order the server sends them.
                            List<Map<String, String>> rows = new ArrayList<>();
                            for (WithdrawDepositRecordBean.RecordBean record : bean.getRecord()) {
                                Map<String, String> row = new HashMap<>();
                                row.put("date", record.getDate());
                                row.put("amount", BD.getCurrencyFormat(record.getAmount()));
                                rows.add(row);
                            }
                            // SimpleAdapter binds by array position: "date" fills tv_time and
                            // "amount" fills tv_total_amount, so these keys must match those put
                            // into each row map.
                            listView.setAdapter(new SimpleAdapter(context, rows, R.layout.withdraw_deposits_record_item,
                                    new String[]{"date", "amount"}, new int[]{R.id.tv_time, R.id.tv_total_amount}));
                        } else {
                            // The panel is only ever made visible, never hidden again, which holds
                            // because the screen loads its records once.
                            noData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
