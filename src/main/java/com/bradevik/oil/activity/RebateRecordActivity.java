/*
 * Shows the user's cash-back record screen. onCreate stores the context, sets the title, builds
 * the loading dialog and then requests the records. The request posts the saved token as JSON and
 * shows the dialog until the response arrives. A successful, non-empty reply fills the two amount
 * labels and the expandable list; any other reply shows the no-data panel.
 */
package com.bradevik.oil.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradevik.oil.R;
import com.bradevik.oil.adapter.RebateRecordAdapter;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.RebateRecordBean;
import com.bradevik.oil.bean.WithdrawDepositRecordBean;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.BD;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.SPFileUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 返现记录
 */
@ContentView(R.layout.rebate_record)
public class RebateRecordActivity extends BaseActivity {
    private Context context;//上下文
    @ViewInject(R.id.listview)
    ExpandableListView listView;
    private RebateRecordAdapter adapter;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;//标题
    @ViewInject(R.id.rl_no_data)
    RelativeLayout noData;//暂无数据
    private ProgressDialog progressDialog;
    private List<WithdrawDepositRecordBean> groupList;
    private List<List<WithdrawDepositRecordBean.RecordBean>> childList;
    @ViewInject(R.id.tv_amount)
    TextView amount;//返现金额
    @ViewInject(R.id.tv_total_amount)
    TextView tvTotalAmount;//总额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initValue and initDialog must run before rebateRecord: the offline toast uses context
        // and the request calls progressDialog.show().
        initValue();
        initView();
        initDialog();
        rebateRecord();//返现记录
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tvTitle.setText("返现记录");//标题
    }

    /**
     * 初始化数据
     */
    private void initValue() {
        context = this;
    }

    /**
     * 初始化加载进度条
     */
    private void initDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.is_loading));
    }


    /**
     * 控件监听事件
     *
     * @param view 被点击的控件
     */
    @Event({R.id.rl_back})
    private void onClick(View view) {
        // Only rl_back is bound through the Event annotation, so no other id reaches this switch.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    //返现记录
    @SuppressLint("NewApi")
    private void rebateRecord() {
        // When offline, only a toast is shown; no request is sent and the dialog never appears.
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // A failed put is only logged, so the request is still sent without the token.
                jsonObject.put("token", SPFileUtils.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dialog is shown just before the post and dismissed at the top of onSuccess.
            progressDialog.show();
            XNetUtils.getInstance().postJson(Constants.URL_MY_WALLET_REBATE_RECORD, jsonObject, new XNetUtils.NetResponseListener() {
                @Override
                public void onSuccess(String res, boolean success) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    L.d("--------返佣记录-------res:" + res);
                    if (success) {
                        RebateRecordBean bean = new Gson().fromJson(res, RebateRecordBean.class);
                        // A null or empty record list is treated as no data.
                        if (bean.getRecord() != null && !bean.getRecord().isEmpty()) {
                            // The settlement amount is turned into a string, passed through
                            // BD.getStrDecimals and wrapped in text with the currency sign and
                            // unit.
                            amount.setText("含待结算返现" + "\u00A5" + BD.getStrDecimals(String.valueOf(bean.getSettlementAmount())) + "元");
                            tvTotalAmount.setText((BD.getStrDecimals(String.valueOf(bean.getTotalAmount()))));
                            // A new adapter is built on each response from the bean's record list,
                            // replacing any earlier one.
                            adapter = new RebateRecordAdapter(context, bean.getRecord());
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            noData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A response flagged as unsuccessful shows the same no-data panel as an
                        // empty record list, and the amount labels are left unchanged.
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
