/*
 * Lists orders fetched from the order endpoint one page at a time, filtered by a status tab and by
 * the order type passed in the launching Intent. onCreate reads the type, builds the progress
 * dialog and requests page 1 with an empty status. It then calls onLoading to bind the adapter and
 * the scroll and refresh listeners. The fields beanList, page and sataus are shared by every path:
 * a tab click through setBg, a scroll to the bottom and a pull-to-refresh each adjust page or
 * sataus and then call loadData. The loadData callback appends the parsed rows to beanList, which
 * the adapter shows, and toggles the empty view.
 */
package com.bradevik.oil.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bradevik.oil.R;
import com.bradevik.oil.adapter.MyOrderAdapter;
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
 * 我的订单
 */
@ContentView(R.layout.my_order)
public class MyOrderActivity extends BaseActivity {

    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_all)
    TextView tvAll;
    @ViewInject(R.id.vw_all)
    View vwAll;
    @ViewInject(R.id.rl_all)
    RelativeLayout rlAll;
    @ViewInject(R.id.tv_paid)
    TextView tvPaid;
    @ViewInject(R.id.vw_paid)
    View vwPaid;
    @ViewInject(R.id.rl_paid)
    RelativeLayout rlPaid;
    @ViewInject(R.id.tv_finish)
    TextView tvFinish;
    @ViewInject(R.id.vw_finish)
    View vwFinish;
    @ViewInject(R.id.rl_finish)
    RelativeLayout rlFinish;
    @ViewInject(R.id.tv_settle)
    TextView tvSettle;
    @ViewInject(R.id.vw_settle)
    View vwSettle;
    @ViewInject(R.id.rl_settle)
    RelativeLayout rlSettle;
    @ViewInject(R.id.tv_failure)
    TextView tvFailure;
    @ViewInject(R.id.vw_failure)
    View vwFailure;
    @ViewInject(R.id.rl_failure)
    RelativeLayout rlFailure;
    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.rl_no_data)
    RelativeLayout noData;
    @ViewInject(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    private Context context;
    private List<String> list;
    private MyOrderAdapter myOrderAdapter;
    private ProgressDialog progressDialog;
    /**
     * Rows of every page loaded so far for the current tab. The adapter is given this same list
     * and each response appends to it, so it has to be cleared whenever paging restarts at page 1.
     */
    List<MyOrderBean.ListBean> beanList = new ArrayList<>();
    /**
     * One-based page number sent to the server. It is raised before a next-page request and
     * lowered again when that request cannot be sent or fails.
     */
    int page = 1;
    /**
     * Status filter of the selected tab, sent as the "status" parameter: empty for the first tab
     * and "1", "3", "5" or "7" for the other four.
     */
    String sataus = "";
    /**
     * Read from the "orderType" extra and sent as a number, so loadData needs it to be a decimal
     * integer string; Integer.valueOf throws NumberFormatException for null or other text.
     */
    private String orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * initValue has to run first because initDialog builds the dialog from context, and loadData
     * reads orderType and shows that dialog.
     */
    private void init() {
        initValue();
        initView();
        initDialog();
        loadData(sataus);
        onLoading();
    }

    private void initView() {
        tvTitle.setText("订单");
    }

    private void initValue() {
        context = this;
        orderType = getIntent().getStringExtra("orderType");
    }

    private void initDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.is_loading));
    }

    /**
     * xUtils binds this handler to the back button and the five tab containers. Back closes the
     * screen, and each tab passes its position, 1 to 5, to setBg.
     */
    @Event({R.id.rl_all, R.id.rl_back, R.id.rl_paid, R.id.rl_finish, R.id.rl_settle, R.id.rl_failure})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_all:
                setBg(1);
                break;
            case R.id.rl_paid:
                setBg(2);
                break;
            case R.id.rl_finish:
                setBg(3);
                break;
            case R.id.rl_settle:
                setBg(4);
                break;
            case R.id.rl_failure:
                setBg(5);
                break;
        }
    }

    /**
     * Resets all five tabs to size 16, black text and a hidden underline. It then draws only the
     * chosen tab at size 18 in red with its underline shown, so for i from 1 to 5 exactly one tab
     * looks selected afterwards.
     */
    private void setBg(int i) {
        tvAll.setTextSize(16);
        tvAll.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vwAll.setVisibility(View.INVISIBLE);
        tvPaid.setTextSize(16);
        tvPaid.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vwPaid.setVisibility(View.INVISIBLE);
        tvFinish.setTextSize(16);
        tvFinish.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vwFinish.setVisibility(View.INVISIBLE);
        tvSettle.setTextSize(16);
        tvSettle.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vwSettle.setVisibility(View.INVISIBLE);
        tvFailure.setTextSize(16);
        tvFailure.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vwFailure.setVisibility(View.INVISIBLE);

        // A new tab starts again from page 1.
        page = 1;
        // Each case sets the tab's status code, empties the shared list and redraws the adapter
        // before calling loadData. The old tab's rows vanish at once, and the new page 1 is not
        // appended after them; for example, the third tab requests page 1 with status "3".
        switch (i) {
            case 1:
                sataus = "";
                beanList.clear();
                myOrderAdapter.notifyDataSetChanged();
                loadData(sataus);
                tvAll.setTextSize(18);
                tvAll.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwAll.setVisibility(View.VISIBLE);
                break;
            case 2:
                sataus = "1";
                beanList.clear();
                myOrderAdapter.notifyDataSetChanged();
                loadData(sataus);
                tvPaid.setTextSize(18);
                tvPaid.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwPaid.setVisibility(View.VISIBLE);
                break;
            case 3:
                sataus = "3";
                beanList.clear();
                myOrderAdapter.notifyDataSetChanged();
                loadData(sataus);
                tvFinish.setTextSize(18);
                tvFinish.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwFinish.setVisibility(View.VISIBLE);
                break;
            case 4:
                sataus = "5";
                beanList.clear();
                myOrderAdapter.notifyDataSetChanged();
                loadData(sataus);
                tvSettle.setTextSize(18);
                tvSettle.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwSettle.setVisibility(View.VISIBLE);
                break;
            case 5:
                sataus = "7";
                beanList.clear();
                myOrderAdapter.notifyDataSetChanged();
                loadData(sataus);
                tvFailure.setTextSize(18);
                tvFailure.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwFailure.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Creates the adapter over beanList and installs the paging and pull-to-refresh listeners;
     * init calls it once, right after the first request.
     */
    private void onLoading() {
        myOrderAdapter = new MyOrderAdapter(context, beanList);
        listView.setAdapter(myOrderAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The check runs only when scrolling stops, so one fling to the bottom sends a
                // single request rather than one per scroll frame.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // More pages are loaded once the list holds at least a full page of 20 items
                    // and the last row is visible.
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && beanList != null && beanList.size() >= Constants.size) {
                        // 开始加载下一页数据
                        page++;
                        // For example, with 20 rows loaded and row 19 the last visible one, 19
                        // equals the count minus 1 and page goes from 1 to 2. With 7 rows the size
                        // check fails and nothing is sent.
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
                // Pull-to-refresh starts over at page 1 and clears the list first, because a
                // successful response appends rather than replaces.
                page = 1;
                beanList.clear();
                myOrderAdapter.notifyDataSetChanged();
                loadData(sataus);
            }
        });
    }

    /**
     * Posts one page query; a single callback handles both outcomes, and its success flag tells
     * them apart.
     */
    @SuppressLint("NewApi")
    private void loadData(String status) {
        // With no network it returns before the dialog is shown; it stops a pull-to-refresh
        // spinner and steps back a page that was not loaded.
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            swipeRefresh.setRefreshing(false);
            if (page > 1) {
                page--;
            }
            return;
        }
        L.d("------------sattus:" + status);
        // Request body: page size, page number, empty order and orderField values, the tab's
        // status, the stored token and the numeric order type.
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
        // The dialog is shown only after the network check passes, so the no-network return leaves
        // no dialog to dismiss.
        progressDialog.show();
        XNetUtils.getInstance().post(Constants.URL_MY_ORDER, params, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(final String res, final boolean success) {
                // The dialog is dismissed and the refresh spinner stopped before anything else, so
                // both end whatever the outcome.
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
                    // Rows are appended to the shared list, so page 2 lands after page 1; setList
                    // passes beanList to the adapter again before the redraw.
                    beanList.addAll(bean.getList());
                    myOrderAdapter.setList(beanList);
                    myOrderAdapter.notifyDataSetChanged();
                    // An empty list on any page after the first means there are no more orders,
                    // and a toast says so.
                    if (page != 1) {
                        if (bean.getList().size() == 0) {
                            Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The empty view appears only when page 1 came back with no rows. A later page
                    // hides it even when empty, because the earlier rows are still listed.
                    if (page == 1 && beanList.size() == 0) {
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        noData.setVisibility(View.GONE);
                    }
                } else {
                    // On failure past page 1 the existing rows stay, no message is shown and the
                    // page is asked for again on the next scroll.
                    if (page == 1) {
                        // A failed first page shows the empty view.
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        page--;
                    }
                }
            }
        });
    }

}
