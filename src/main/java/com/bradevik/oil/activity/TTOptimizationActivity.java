/*
 * Lists goods for one category twenty at a time, with sort tabs for overall, sales and price
 * order, pull to refresh, and the next page loaded when a scroll stops on the last row. Every
 * request goes through getData, which reads the shared page, sortType, category and typeId fields
 * and appends each reply to goodsEveryDayList. An action that starts over (a sort tab via
 * setLabelBg, or a refresh) sets page to 1 and clears the list before calling getData; otherwise
 * new rows would be added after the old ones. Tapping a row hands the good to ClickTo.toOther.
 */
package com.bradevik.oil.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradevik.oil.R;
import com.bradevik.oil.adapter.SearchGoodsAdapter;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.SearchGoodsBean;
import com.bradevik.oil.fragment.home.ClickTo;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.tt_optimization)
public class TTOptimizationActivity extends BaseActivity {
    private Context context;
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_synthesize)
    TextView tv_synthesize;
    @ViewInject(R.id.tv_sales_volume)
    TextView tv_sales_volume;
    @ViewInject(R.id.iv_sales_volume)
    ImageView imSalesVolume;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.iv_price)
    ImageView imPrice;
    @ViewInject(R.id.srl)
    SwipeRefreshLayout srl;
    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.ll_type_name)
    LinearLayout ll_type_name;
    /**
     * Sent as "category", with typeId sent as "type", in each request; both come from the Intent
     * in initView and stay null if it gives neither.
     */
    String category;
    String typeId;
    /**
     * Item count last reported by the server, kept as text; it is static, so every instance of
     * this screen shares and overwrites the same value.
     */
    static  String total;
    /**
     * One-based page number sent as pageNo; raised before a next-page request and lowered again if
     * that request cannot be sent.
     */
    int page = 1;
    private SearchGoodsAdapter goodsEveryDayNewAdapter;
    private List<SearchGoodsBean.ListBean> goodsEveryDayList = new ArrayList<>();
    String sortType="0";//0综合 1/2销量 3/4价格
    /**
     * Set by setLabelBg to choose which arrow icon to show next; they do not decide sortType.
     */
    public boolean isSelectedSales = false;
    public boolean isSelectedPrice = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initView();
    }

    private void initView() {
        tvTitle.setText(getIntent().getStringExtra("name"));
        String type = getIntent().getStringExtra("type");
        // Both named types take the category and id from separate extras; any other type reads
        // them from one "jumpValue" string.
        if ("ttyx".equals(type)){
            category = getIntent().getStringExtra("cid");
            typeId= getIntent().getStringExtra("itemId");
        }else if ("czyh".equals(type)){
            category = getIntent().getStringExtra("cid");
            typeId= getIntent().getStringExtra("itemId");
        }else{
            String jumpValue = getIntent().getStringExtra("jumpValue");
            // jumpValue is read as "id:category": "12:34" gives typeId "12" and category "34";
            // without a colon both stay null.
            String[] split = jumpValue.split(":");
            if (split.length>1){
                category = split[1];
                typeId = split[0];
            }
        }
        Log.d("---",typeId +"--"+category);
        getData();
        goodsEveryDayNewAdapter = new SearchGoodsAdapter(TTOptimizationActivity.this, goodsEveryDayList);
        listView.setAdapter(goodsEveryDayNewAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case SCROLL_STATE_IDLE:
                        //到底部自动加载下一页
                        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                            try {
                                // A total of "-1" requests the next page, and -1 is never above
                                // the list size, so it loads exactly one page per scroll stop.
                                if ("-1".equals(total)) {
                                    page++;
                                    getData();
                                }
                                // With total "45" and 40 rows held, 45 > 40, so page goes up and
                                // one more page is asked for; before the first reply total is
                                // null, Integer.valueOf throws and the catch swallows it.
                                if (Integer.valueOf(total ) > goodsEveryDayList.size()) {
                                    page++;
                                    getData();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as a sort tab but sortType is kept, so the list reloads from page 1
                // in the current order.
                page = 1;
                goodsEveryDayList.clear();
                goodsEveryDayNewAdapter.notifyDataSetChanged();
                getData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SearchGoodsBean.ListBean listBean = goodsEveryDayList.get(i);
                // plus stays 0 when the good's plus value is missing or not a number, since the
                // parse error is ignored.
                Double plus = 0d;
                try {
                   plus = Double.valueOf(listBean.getPlus());
                }catch (Exception e){
                }
                // Type "2" goods are opened by their goods URL, all others by their goods id.
                if ("2".equals(listBean.getType())){
                    ClickTo.toOther(TTOptimizationActivity.this, listBean.getType(), listBean.getGoodsUrl() ,  listBean.getCouponUrl(), plus);
                }else {
                    ClickTo.toOther(TTOptimizationActivity.this, listBean.getType(), listBean.getGoodsId() ,  listBean.getCouponUrl(), plus);
                }
            }
        });
    }

    /**
     * Every sort tab clears the list and reloads from page 1; the back button just finishes.
     */
    @Event({R.id.rl_back,R.id.rl_synthesize,R.id.rl_sales_volume,R.id.rl_price})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_synthesize:
                //综合
                setLabelBg("1");
                // Overall order is always "0", however often it is tapped.
                sortType = "0";
                getData();
                break;
            case R.id.rl_sales_volume:
                //销量
                setLabelBg("2");
                // Repeated taps alternate "2" and "1"; coming from any other sort the first tap
                // gives "2".
                if("2".equals(sortType)) {sortType = "1";}else{sortType = "2";}
                getData();
                break;
            case R.id.rl_price:
                //价格
                setLabelBg("3");
                // Price alternates "3" and "4" the same way, starting at "3".
                if("3".equals(sortType)) {sortType = "4";}else{sortType = "3";}
                getData();
                break;
        }
    }

    @SuppressLint("NewApi")
    private void getData() {
        String type = getIntent().getStringExtra("type");
        // The "czyh" type reads the home goods list; every other type reads the platform goods
        // list.
        String Url = "czyh".equals(type)?Constants.GOOD_LIST:Constants.PLATFORM_GOOD_LIST;
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            // Nothing is asked for: the spinner stops, and a page raised by the scroll listener is
            // taken back so that the next scroll asks for it again.
            srl.setRefreshing(false);
            if (page > 1) {page--;}
            return;
        }
        // Each request repeats the same filters; only pageNo and sortType change between calls,
        // and keyWord is always empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("keyWord","");
        params.put("pageNo", page + "");
        params.put("sortType", sortType);
        params.put("pageSize", "20");
        params.put("type", typeId);
        progressDiaShow();
        XNetUtils.getInstance().postJson2(Url, params, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean isRequestSuccess) {
                progressDiaDissmiss();
                // Stops the pull-to-refresh spinner whichever action started the request.
                if (srl != null && srl.isRefreshing()) {
                    srl.setRefreshing(false);
                }
                if (isRequestSuccess) {
                    SearchGoodsBean searchGoodsBean = new Gson().fromJson(res, SearchGoodsBean.class);
                    // total is replaced on every successful reply and rows are appended, never
                    // replaced; a fresh list depends on the caller having cleared it.
                    total = searchGoodsBean.getTotal();
                    goodsEveryDayList.addAll(searchGoodsBean.getList());
                    goodsEveryDayNewAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Resets paging and the list, greys all three labels and arrows, then highlights the chosen
     * one: "1" overall, "2" sales, "3" price.
     */
    private void setLabelBg(String str){
        page = 1;
        goodsEveryDayList.clear();
        goodsEveryDayNewAdapter.notifyDataSetChanged();
        imSalesVolume.setImageResource(R.mipmap.search_sort_gray);
        imPrice.setImageResource(R.mipmap.search_sort_gray);
        tv_synthesize.setTextColor(getResources().getColor(R.color.font_search_gray));
        tv_sales_volume.setTextColor(getResources().getColor(R.color.font_search_gray));
        tv_price.setTextColor(getResources().getColor(R.color.font_search_gray));
        switch (str){
            case "1":
                tv_synthesize.setTextColor(getResources().getColor(R.color.bg_discount_black_shape));
                isSelectedSales = false;
                isSelectedPrice = false;
                break;
            case "2":
                tv_sales_volume.setTextColor(getResources().getColor(R.color.bg_discount_black_shape));
                // The arrow icon is tracked by its own flag, separate from sortType, so it changes
                // on each tap to match the new direction; the other label's flag starts over.
                isSelectedPrice = false;
                // First tap on sales sets the flag and shows the down arrow, the second clears it
                // and shows the up arrow, matching sortType "2" then "1".
                if(isSelectedSales){
                    isSelectedSales = false;
                    imSalesVolume.setImageResource(R.mipmap.search_sort_top_red);
                }else{
                    isSelectedSales = true;
                    imSalesVolume.setImageResource(R.mipmap.search_sort_bottom_red);
                }
                break;
            case "3":
                tv_price.setTextColor(getResources().getColor(R.color.bg_discount_black_shape));
                isSelectedSales = false;
                if(isSelectedPrice){
                    isSelectedPrice = false;
                    imPrice.setImageResource(R.mipmap.search_sort_top_red);
                }else{
                    isSelectedPrice = true;
                    imPrice.setImageResource(R.mipmap.search_sort_bottom_red);
                }
                break;
        }
    }
}
