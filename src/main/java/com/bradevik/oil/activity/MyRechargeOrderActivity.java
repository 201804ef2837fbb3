/*
 * Shows the recharge order screen. On creation it reads the "orderType" extra, sets the title,
 * builds a progress dialog and fills the list with ten empty strings through
 * MyRechargeOrderAdapter. Tapping any row opens MyRechargeOrderDetailsActivity with an Intent that
 * carries no extras. Four tabs go through setBg, which restyles the tab row, stores the tab's
 * status code in sataus and empties beanList.
 */
package com.bradevik.oil.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bradevik.oil.R;
import com.bradevik.oil.adapter.MyRechargeOrderAdapter;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.MyOrderBean;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.SPFileUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的订单-充值订单
 */
@ContentView(R.layout.my_recharge_order)
public class MyRechargeOrderActivity extends BaseActivity {

    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_recharge_all)
    TextView rechargeAll;
    @ViewInject(R.id.vw_recharge_all)
    View vwRechargeAll;
    @ViewInject(R.id.tv_recharge)
    TextView tvRecharge;
    @ViewInject(R.id.vw_recharge)
    View vwRecharge;
    @ViewInject(R.id.tv_recharge_success)
    TextView rechargeSuccess;
    @ViewInject(R.id.vw_recharge_success)
    View vwRechargeSuccess;
    @ViewInject(R.id.tv_refund_success)
    TextView refundSuccess;
    @ViewInject(R.id.vw_refund_success)
    View vwRefundSuccess;
    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.rl_no_data)
    RelativeLayout noData;
    @ViewInject(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * Set in initValue; the dialog, the adapter and the details Intent are all built from it.
     */
    private Context context;
    /**
     * String rows that initData builds the adapter from.
     */
    private List<String> list;
    private MyRechargeOrderAdapter myRechargeOrderAdapter;
    private ProgressDialog progressDialog;

    List<MyOrderBean.ListBean> beanList = new ArrayList<>();
    int page = 1;
    /**
     * Status code of the selected tab: empty for the first tab, then "1", "3" and "5" for the
     * other three.
     */
    String sataus = "";
    /**
     * Taken from the "orderType" extra in initValue.
     */
    private String orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * initValue runs first because initDialog and initData both build objects from context.
     */
    private void init() {
        initValue();
        initView();
        initDialog();
        initData();
    }

    private void initView() {
        tvTitle.setText("订单");
    }

    private void initValue() {
        context = this;
        orderType = getIntent().getStringExtra("orderType");
    }

    /**
     * Adds ten empty strings, for i from 0 to 9, so the adapter always starts with ten rows. The
     * click listener ignores position and id, so every row opens the same details screen.
     */
    private void initData() {
        list = new ArrayList<>();
        for (int i = 0; i <= 9; i++) {
            list.add("");
        }
        myRechargeOrderAdapter = new MyRechargeOrderAdapter(context, list);
        listView.setAdapter(myRechargeOrderAdapter);
        myRechargeOrderAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(context, MyRechargeOrderDetailsActivity.class));
            }
        });
    }

    private void initDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.is_loading));
    }

    /**
     * xUtils binds this handler to the back button and the four tab containers. Back closes the
     * screen, and each tab passes its position, 1 to 4, to setBg.
     */
    @Event({R.id.rl_recharge_all, R.id.rl_back, R.id.rl_recharge, R.id.rl_recharge_success, R.id.rl_refund_success})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_recharge_all:
                setBg(1);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_recharge:
                setBg(2);
                break;
            case R.id.rl_recharge_success:
                setBg(3);
                break;
            case R.id.rl_refund_success:
                setBg(4);
                break;
        }
    }

    /**
     * Sets all four tabs to size 16, black text and a hidden underline. It then draws the chosen
     * tab at size 18 in red with its underline visible; for i outside 1 to 4, no tab is left
     * highlighted.
     */
    private void setBg(int i) {
        rechargeAll.setTextSize(16);
        rechargeAll.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vwRechargeAll.setVisibility(View.INVISIBLE);
        tvRecharge.setTextSize(16);
        tvRecharge.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vwRecharge.setVisibility(View.INVISIBLE);
        rechargeSuccess.setTextSize(16);
        rechargeSuccess.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vwRechargeSuccess.setVisibility(View.INVISIBLE);
        refundSuccess.setTextSize(16);
        refundSuccess.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vwRefundSuccess.setVisibility(View.INVISIBLE);
        // Each case stores the tab's status code in sataus and empties beanList; for example, the
        // third tab stores "3".
        switch (i) {
            case 1:
                sataus = "";
                beanList.clear();
                rechargeAll.setTextSize(18);
                rechargeAll.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwRechargeAll.setVisibility(View.VISIBLE);
                break;
            case 2:
                sataus = "1";
                beanList.clear();
                tvRecharge.setTextSize(18);
                tvRecharge.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwRecharge.setVisibility(View.VISIBLE);
                break;
            case 3:
                sataus = "3";
                beanList.clear();
                rechargeSuccess.setTextSize(18);
                rechargeSuccess.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwRechargeSuccess.setVisibility(View.VISIBLE);
                break;
            case 4:
                sataus = "5";
                beanList.clear();
                refundSuccess.setTextSize(18);
                refundSuccess.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwRefundSuccess.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void onLoading() {
        myRechargeOrderAdapter = new MyRechargeOrderAdapter(context, list);
        listView.setAdapter(myRechargeOrderAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Paging starts once a full page of 20 items is loaded and the last row is
                    // visible after scrolling stops.
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && beanList != null && beanList.size() >= Constants.size) {
                        // 开始加载下一页数据
                        page++;
                        loadData(sataus);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                beanList.clear();
                loadData(sataus);
            }
        });
    }

    @SuppressLint("NewApi")
    private void loadData(String status) {
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }
        L.d("------------sattus:" + status);
        HashMap<String, Object> params = new HashMap<>();
        // 分页：20条/页
        params.put("limit", Constants.size);
        params.put("page", page);
        // 空：不填写
        params.put("order", "");
        params.put("orderField", "");
        params.put("status", status);
        params.put("token", SPFileUtils.getToken());
        params.put("type", Integer.valueOf(orderType));
        progressDialog.show();
        XNetUtils.getInstance().post(Constants.URL_MY_ORDER, params, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(final String res, final boolean success) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                L.d("------订单数据---------res:" + res);
                if (success) {
                    Gson gson = new Gson();
                    MyOrderBean bean = gson.fromJson(res, MyOrderBean.class);
                    beanList.addAll(bean.getList());
                    myRechargeOrderAdapter.setList(beanList);
                    myRechargeOrderAdapter.notifyDataSetChanged();
                    if (page != 1) {
                        if (bean.getList().size() == 0) {
                            Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (page == 1 && beanList.size() == 0) {
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        noData.setVisibility(View.GONE);
                    }
                } else {
                    if (page == 1) {
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
