/*
 * Shows a paged, sortable list of goods for one category, with an ad banner above it. The category
 * and type id come from the intent: for type "activity" they are split from jumpValue, otherwise
 * they are read from the "cid" and "itemId" extras. getData posts the page, the sort code and a
 * page size of 20 to GOOD_LIST, appends the reply to goodsEveryDayList and keeps the server's
 * total. Scrolling to the last row asks for the next page, while pull-to-refresh and the sort
 * labels reset to page 1 and clear the list first. getAd loads the banners for the "url" extra,
 * and a banner click is passed to Jump.jump.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.bradevik.oil.R;
import com.bradevik.oil.adapter.SearchGoodsAdapter;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.AdBean;
import com.bradevik.oil.bean.SearchGoodsBean;
import com.bradevik.oil.fragment.home.ClickTo;
import com.bradevik.oil.fragment.home.HomeNet;
import com.bradevik.oil.fragment.home.Jump;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_goods_activity)
public class GoodsActivityActivity extends BaseActivity {
    private Context context;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    /**
     * Stays null when jumpValue holds no ':'; it is then put into the request map as null.
     */
    String category;
    String typeId;
    @ViewInject(R.id.banner_carousel)
    Banner banner;
    int page = 1;
    @ViewInject(R.id.list_view)
    ListView listView;
    private SearchGoodsAdapter goodsEveryDayNewAdapter;
    private List<SearchGoodsBean.ListBean> goodsEveryDayList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this screen and keeps the value from an earlier
     * one. Before the first reply it is null, and Integer.valueOf(null) then throws, which the
     * scroll listener catches.
     */
    static String total;
    @ViewInject(R.id.tv_synthesize)
    TextView tv_synthesize;
    @ViewInject(R.id.tv_sales_volume)
    TextView tv_sales_volume;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.iv_sales_volume)
    ImageView imSalesVolume;
    @ViewInject(R.id.iv_price)
    ImageView imPrice;

    /**
     * Codes sent as sortType: "0" is the default, sales toggles between "2" and "1", and price
     * toggles between "3" and "4".
     */
    String sortType="0";//排序方式

    public boolean isSelectedSales=false;
    public boolean isSelectedPrice=false;
    @ViewInject(R.id.srl)
    SwipeRefreshLayout srl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        initView();
    }

    private void initView() {
        tvTitle.setText(getIntent().getStringExtra("name"));
        if ("activity".equals(getIntent().getStringExtra("type"))) {
            String jumpValue = getIntent().getStringExtra("jumpValue");
            Log.d("---jumpValue", jumpValue);
            // For example "12:345" gives typeId "12" and category "345"; with no ':' the array has
            // length 1 and both stay unset.
            String[] split = jumpValue.split(":");
            if (split.length > 1) {
                category = split[1];
                typeId = split[0];
            }
        } else {
            category = getIntent().getStringExtra("cid");
            typeId = getIntent().getStringExtra("itemId");
        }
        Log.d("---", category + "---" + typeId);
        goodsEveryDayNewAdapter = new SearchGoodsAdapter(this, goodsEveryDayList);
        listView.setAdapter(goodsEveryDayNewAdapter);
        getData();
        // The list and the banner are two separate requests; neither waits for the other.
        getAd();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE) {
                    // Runs only when scrolling comes to rest with the last row on screen.
                    if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                        try {
                            // A total of "-1" asks for the next page at once. The check below then
                            // reads -1, which is never above the size, so only one request goes
                            // out.
                            if ("-1".equals(total)) {
                                page += 1;
                                getData();
                            }
                            // For example, with total "45" and 40 rows loaded from pages 1 and 2,
                            // page 3 is asked for. Once 45 rows are in, no further request is
                            // made.
                            if (Integer.valueOf(total) > goodsEveryDayList.size()) {
                                page += 1;
                                getData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SearchGoodsBean.ListBean listBean = goodsEveryDayList.get(i);
                // Stays 0.0 when getPlus is missing or not a number, because the parse exception
                // is swallowed.
                Double plus = 0.0;
                try {
                    plus = Double.valueOf(listBean.getPlus());
                } catch (Exception e) {
                }
                // Type "2" passes the goods URL as the second argument; every other type passes
                // the goods id.
                if ("2".equals(listBean.getType())) {
                    ClickTo.toOther(GoodsActivityActivity.this, listBean.getType(), listBean.getGoodsUrl(), listBean.getCouponUrl(), plus);
                } else {
                    ClickTo.toOther(GoodsActivityActivity.this, listBean.getType(), listBean.getGoodsId(), listBean.getCouponUrl(), plus);
                }
            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page and list are reset before the request, because getData appends, so the
                // reply becomes the new first page.
                page = 1;
                goodsEveryDayList.clear();
                goodsEveryDayNewAdapter.notifyDataSetChanged();
                getData();
            }
        });
    }

    @Event({R.id.rl_back,R.id.rl_synthesize,R.id.rl_sales_volume,R.id.rl_price})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_synthesize:
                // setLabelBg also resets the page to 1 and clears the list, so the new sort order
                // replaces the old rows instead of adding to them.
                setLabelBg("1");
                sortType = "0";
                getData();
                break;
            case R.id.rl_sales_volume:
                setLabelBg("2");
                // Toggle example: starting from "0" or "1", a tap gives "2"; the next tap gives
                // "1", then "2" again. Price works the same way with "3" and "4".
                if ("2".equals(sortType)) {
                    sortType = "1";
                } else {
                    sortType = "2";
                }
                getData();
                break;
            case R.id.rl_price:
                setLabelBg("3");
                if ("3".equals(sortType)) {
                    sortType = "4";
                } else {
                    sortType = "3";
                }
                getData();
                break;
        }
    }

    @SuppressLint("NewApi")
    private void getData() {
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context,R.string.net_is_not_available);
            // Nothing is asked for: the spinner stops, and a page raised by the scroll listener is
            // taken back so that the next scroll asks for it again.
            srl.setRefreshing(false);
            // page 1 is never lowered, so a refresh or sort that fails this check still asks for
            // page 1 next time.
            if (page > 1) {
                page -= 1;
            }
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("category", category);
        param.put("keyWord", "");
        param.put("pageNo", page + "");
        param.put("sortType", sortType);
        param.put("pageSize", "20");
        param.put("type", typeId);
        // The dialog is dismissed only in onSuccess; a call that returns early above never shows
        // it.
        progressDiaShow();
        XNetUtils.getInstance().postJson2(Constants.GOOD_LIST, param, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String result, boolean success) {
                progressDiaDissmiss();
                // Checks for a running refresh only; a load started from a scroll or a sort click
                // leaves the spinner untouched.
                if (srl != null && srl.isRefreshing()) {
                    srl.setRefreshing(false);
                }
                // When success is false, the list and total stay as they were.
                if (success) {
                    SearchGoodsBean searchGoodsBean = new Gson().fromJson(result, SearchGoodsBean.class);
                    total = searchGoodsBean.getTotal();
                    // Appends, never replaces: any caller that wants a fresh list clears it before
                    // calling getData.
                    goodsEveryDayList.addAll(searchGoodsBean.getList());
                    goodsEveryDayNewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setLabelBg(String label) {
        page=1;
        goodsEveryDayList.clear();
        goodsEveryDayNewAdapter.notifyDataSetChanged();
        // Every label is first reset to grey text and grey arrows, then only the chosen one is
        // highlighted below.
        imSalesVolume.setImageResource(R.mipmap.search_sort_gray);
        imPrice.setImageResource(R.mipmap.search_sort_gray);
        tv_synthesize.setTextColor(getResources().getColor(R.color.font_search_gray));
        tv_sales_volume.setTextColor(getResources().getColor(R.color.font_search_gray));
        tv_price.setTextColor(getResources().getColor(R.color.font_search_gray));
        switch (label) {
            case "1":
                tv_synthesize.setTextColor(getResources().getColor(R.color.bg_discount_black_shape));
                isSelectedSales=false;
                isSelectedPrice=false;
                break;
            case "2":
                tv_sales_volume.setTextColor(getResources().getColor(R.color.bg_discount_black_shape));
                // The arrow flag flips on each tap, in step with sortType in onClick, and starts
                // over, as sortType does, when the other label was chosen.
                isSelectedPrice=false;
                if (isSelectedSales) {
                    isSelectedSales=false;
                    imSalesVolume.setImageResource(R.mipmap.search_sort_top_red);
                }else {
                    isSelectedSales=true;
                    imSalesVolume.setImageResource(R.mipmap.search_sort_bottom_red);
                }
                break;
            case "3":
                tv_price.setTextColor(getResources().getColor(R.color.bg_discount_black_shape));
                isSelectedSales=false;
                // First price tap: the flag is false, so it becomes true with the bottom arrow
                // while sortType becomes "3"; the second tap shows the top arrow with "4". Sales
                // pairs the same way, bottom with "2" and top with "1".
                if (isSelectedPrice) {
                    isSelectedPrice=false;
                    imPrice.setImageResource(R.mipmap.search_sort_top_red);
                }else {
                    isSelectedPrice=true;
                    imPrice.setImageResource(R.mipmap.search_sort_bottom_red);
                }
                break;
        }
    }

    @SuppressLint("NewApi")
    public void getAd() {
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context,R.string.net_is_not_available);
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        // The "url" extra is used as the ad location id, not as a web address.
        paramMap.put("locationId", getIntent().getStringExtra("url"));
        XNetUtils.getInstance().get(Constants.AD_LIST, paramMap, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String responseStr, boolean status) {
                if (status) {
                    ArrayList<AdBean> adList = new Gson().fromJson(responseStr, new TypeToken<ArrayList<AdBean>>() {
                    }.getType());
                    // An empty list leaves the banner untouched.
                    if (adList.size() == 0) {
                    } else {
                        showBanner(adList);
                    }
                }
            }
        });
    }

    private void showBanner(final ArrayList<AdBean> list) {
        // The loader must be set before setImages and start, which draw the images through it.
        banner.setImageLoader(new HomeNet.ivLoader());
        List<String> imgList = new ArrayList<>();
        for (AdBean adBean : list) {
            imgList.add(adBean.getImageUrl());
        }
        banner.setImages(imgList);
        //start 方法必须要调，不然不出现
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes the same list that built imgList, in the same order, so the
                // clicked image and its AdBean match.
                AdBean adBean = list.get(position);
                Jump.jump(adBean.getJumpType(), adBean.getJumpUrl(), adBean.getJumpValue(), adBean.getJumpUrl(), adBean.getJumpName());
            }
        });
    }

}
