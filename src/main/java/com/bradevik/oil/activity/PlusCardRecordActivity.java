/*
 * Shows the user's Plus card transaction list, fetching it from the server Constants.size rows per
 * page. The scroll listener, the pull-to-refresh listener and plusCardRecord all share page and
 * beanList. Reaching the last row requests the next page, refreshing resets to page 1 and clears
 * the list, and plusCardRecord appends each page and rolls page back when a request can't be made
 * or fails. The total at the top comes only from the "quota" intent extra.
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
import com.bradevik.oil.adapter.PlusCardRecordAdapter;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.PlusCardRecordBean;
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
 * Plus卡流水
 */

@ContentView(R.layout.plus_card_record)
public class PlusCardRecordActivity extends BaseActivity {

    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.tv_total_amount)
    TextView totalAmount;
    @ViewInject(R.id.rl_no_data)
    RelativeLayout noData;


    private Context context;
    private PlusCardRecordAdapter adapter;
    /**
     * Holds every page loaded so far; the adapter is given this same list.
     */
    private List<PlusCardRecordBean.ListBean> beanList = new ArrayList<>();
    private double quota;
    /**
     * The page numbering is 1-based; page 1 is the only page that decides whether the no-data view
     * shows.
     */
    private int page = 1;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initView();
        initDialog();

        // Requests page 1 at start-up; scrolling and refreshing drive the later calls.
        plusCardRecord();//Plus记录
        onLoading();

    }

    private void initView() {
        tvTitle.setText("PLUS卡流水");
        totalAmount.setText(quota + "");
    }

    private void initValue() {
        context = this;
        // Defaults to 0.0 when the extra is missing, and initView shows it as "0.0".
        quota = getIntent().getDoubleExtra("quota", 0.00);
    }

    private void initDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.is_loading));

    }

    @Event(R.id.rl_back)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }

    }

    private void onLoading() {
        adapter = new PlusCardRecordAdapter(context, beanList);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING://触摸屏幕以较快的速滑动
                        break;
                    case SCROLL_STATE_IDLE://停止滑动
                        //滑到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // beanList holds all pages, so once it has a full page, every stop at
                            // the bottom asks for the next one. For example, with size 10 and 10
                            // rows loaded, the next request is page 2.
                            if (beanList != null && beanList.size() >= Constants.size) {
                                page++;
                                plusCardRecord();
                            }
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL://触摸屏幕
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Clears the rows and notifies the adapter before reloading, so old rows vanish
                // even if the request fails.
                page = 1;
                beanList.clear();
                adapter.notifyDataSetChanged();
                plusCardRecord();//下拉刷新
            }
        });
    }

    /**
     * Plus卡流水
     */
    @SuppressLint("NewApi")
    private void plusCardRecord() {
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            swipeRefresh.setRefreshing(false);
            // Undoes the increment made by the scroll listener so the next attempt asks for the
            // same page. page never drops below 1.
            if (page > 1) {
                page--;
            }
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("limit", Constants.size);
        map.put("page", page);
        map.put("token", SPFileUtils.getToken());

        progressDialog.show();

        progressDialog.show();
        XNetUtils.getInstance().get(Constants.URL_PLUS_CARD_RECORD, map, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean isSuccess) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

                L.d("--------Plus卡流水-------res:" + res);
                if (isSuccess) {

                    PlusCardRecordBean bean = new Gson().fromJson(res, PlusCardRecordBean.class);

                    // Rows are appended, so page 2 follows page 1 in the same list.
                    beanList.addAll(bean.getList());

                    adapter.setList(beanList);
                    adapter.notifyDataSetChanged();

                    // An empty later page only shows a toast, and page stays incremented.
                    if (page != 1) {
                        if (bean.getList().size() == 0) {
                            Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    }

                    L.d("--------Plus卡流水-------size:" + beanList.size());
                    // The no-data view appears only when the first page is empty; later pages
                    // always hide it.
                    if (page == 1 && beanList.size() == 0) {
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        noData.setVisibility(View.GONE);
                    }

                } else {
                    // A failed first page shows the no-data view. A failed later page rolls page
                    // back so it can be retried.
                    if (page == 1) {
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        page--;
                    }
                }
            }
        });
    }
}
