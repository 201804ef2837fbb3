/*
 * Shows a paged list of goods for one category, fetched from the server, with an ad banner above
 * and two bars that choose the store type ("2" or "3") and the sort order. The category ids for
 * both types are parsed from the "jumpValue" intent extra. Each query change resets page, list and
 * adapter, then calls getData, which appends each response page to goodsEveryDayList behind the
 * shared adapter. Reaching the bottom of the ScrollView raises page and fetches the next page,
 * while pull-to-refresh starts over at page 1. Each bar exists twice, inline and as a pinned copy
 * shown once the banner scrolls out, and every visual change is applied to both.
 */
package com.bradevik.oil.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

@ContentView(R.layout.goods_high_commission)
public class GoodsHighCommissionActivity extends BaseActivity {

    private Context context;
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.banner_carousel)
    Banner banner;
    @ViewInject(R.id.scroll)
    ScrollView scroll;
    @ViewInject(R.id.holderTabLayout)
    RelativeLayout holderTabLayout;
    @ViewInject(R.id.realTabLayout)
    RelativeLayout realTabLayout;
    @ViewInject(R.id.tv_jingdong_h)
    TextView tvJingdong_h;
    @ViewInject(R.id.vw_jingdong_h)
    View vwJingDong_h;
    @ViewInject(R.id.tv_pinduoduo_h)
    TextView tvPinduoduo_h;
    @ViewInject(R.id.vw_pinduoduo_h)
    View vwPinduoduo_h;
    @ViewInject(R.id.tv_synthesize_h)
    TextView tv_synthesize_h;
    @ViewInject(R.id.tv_sales_volume_h)
    TextView tv_sales_volume_h;
    @ViewInject(R.id.iv_sales_volume_h)
    ImageView imSalesVolumeH;
    @ViewInject(R.id.tv_price_h)
    TextView tv_price_h;
    @ViewInject(R.id.iv_price_h)
    ImageView imPriceH;
    @ViewInject(R.id.tv_jingdong)
    TextView tvJingdong;
    @ViewInject(R.id.vw_jingdong)
    View vwJingDong;
    @ViewInject(R.id.tv_pinduoduo)
    TextView tvPinduoduo;
    @ViewInject(R.id.vw_pinduoduo)
    View vwPinduoduo;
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

    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.srl)
    SwipeRefreshLayout srl;
    @ViewInject(R.id.ll_type_name)
    LinearLayout ll_type_name;

    /**
     * The adapter and list are shared: getData appends into goodsEveryDayList and the item click
     * handler indexes it by ListView position, so each change to the list is followed by
     * notifyDataSetChanged.
     */
    private SearchGoodsAdapter goodsEveryDayNewAdapter;
    private List<SearchGoodsBean.ListBean> goodsEveryDayList = new ArrayList<>();
    /**
     * Category ids for type "2" and type "3", parsed from jumpValue in initView; category holds
     * whichever one is active.
     */
    String category_jd;
    String category_pdd;
    /**
     * Sort code sent to the server: "0" for the composite label, "1"/"2" for the sales label and
     * "3"/"4" for the price label; repeated clicks on one label alternate its two codes.
     */
    String sortType = "0";
    /**
     * 1-based page number, reset to 1 for every new query and raised by the scroll listener to
     * load more.
     */
    int page = 1;
    /**
     * Store type sent with each request; it starts at "2" to match category starting as
     * category_jd.
     */
    String type = "2";
    String name;
    String category;
    String typeId;
    /**
     * Total count from the last response, kept as a string; the scroll listener reads "-1" as more
     * to load and otherwise compares it with the loaded count.
     */
    String total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
        tvTitle.setText(getIntent().getStringExtra("name"));
        // Expected as comma-separated "key:id" pairs; both "2:11,3:22" and "3:22,2:11" give
        // category_jd "11" and category_pdd "22", because the first pair's key decides which id
        // goes where.
        String jumpValue = getIntent().getStringExtra("jumpValue");
        Log.d("---jumpValue", jumpValue);

        String[] split = jumpValue.split(",");
        if (split.length > 1) {
            String[] split1 = split[0].split(":");
            String[] split2 = split[1].split(":");
            if (split1.length > 1) {
                if ("2".equals(split1[0])) {
                    category_jd = split1[1];
                    category_pdd = split2[1];
                } else {
                    category_jd = split2[1];
                    category_pdd = split1[1];
                }
            }
            // With fewer than two pairs nothing is parsed and category stays null for the first
            // request.
            category = category_jd;
        }
        // The adapter must exist before getData, because the response callback notifies it.
        goodsEveryDayNewAdapter = new SearchGoodsAdapter(this, goodsEveryDayList);
        listView.setAdapter(goodsEveryDayNewAdapter);

        getData();

        getAd();

        // Handles two jobs: swapping the inline and pinned tab bars, and loading the next page
        // when the bottom is reached.
        scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Past the banner the pinned copy is shown; the inline copy becomes INVISIBLE
                // rather than GONE, so it keeps its space and the content below does not jump.
                if (scrollY > banner.getHeight()) {
                    holderTabLayout.setVisibility(View.VISIBLE);
                    realTabLayout.setVisibility(View.INVISIBLE);
                } else {
                    holderTabLayout.setVisibility(View.GONE);
                    realTabLayout.setVisibility(View.VISIBLE);
                }
                View lastChild = scroll.getChildAt(0);
                // The single child is at its bottom when its height equals the visible height plus
                // the scroll offset, e.g. child 3000, view 1200, scrollY 1800.
                if (lastChild.getHeight() == scroll.getHeight() + scroll.getScrollY()) {
                    // Scroll callbacks keep arriving while the view rests at the bottom; counting
                    // them lets only the first load a page, and the else branch resets the count
                    // once the view leaves the bottom.
                    _calCount++;
                    // 避免重复回调;
                    if (_calCount == 1) {
                        //加载数据代码
                        Log.d("---next", "1");
                        // Total "-1" loads another page without a size check; for "-1" the numeric
                        // check below is false, so the two branches never both fire.
                        if ("-1".equals(total)) {
                            page++;

                            getData();
                        }
                        // Before the first response total is null, so Integer.valueOf throws and
                        // nothing loads; with total "45" and 40 items loaded, page goes from 2 to
                        // 3. If getData then finds no network it takes page back down.
                        try {
                            if (Integer.valueOf(total) > goodsEveryDayList.size()) {
                                page++;

                                getData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    _calCount = 0;
                }
            }
        });

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 with the current type, category and sort, clearing the list first
                // so the response is not appended after stale rows.
                page = 1;
                goodsEveryDayList.clear();
                goodsEveryDayNewAdapter.notifyDataSetChanged();

                getData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchGoodsBean.ListBean goodsEveryDayBean = goodsEveryDayList.get(position);

                Double plus = 0.0;
                try {
                    plus = Double.valueOf(goodsEveryDayBean.getPlus());
                } catch (Exception e) {
                    // keep 0.0 when plus is missing or not numeric
                }
                // Type "2" items are opened by goods URL, other types by goods id; the coupon URL
                // and plus are passed either way.
                if ("2".equals(goodsEveryDayBean.getType())) {
                    ClickTo.toOther(GoodsHighCommissionActivity.this, goodsEveryDayBean.getType(), goodsEveryDayBean.getGoodsUrl(), goodsEveryDayBean.getCouponUrl(), plus);
                } else {
                    ClickTo.toOther(GoodsHighCommissionActivity.this, goodsEveryDayBean.getType(), goodsEveryDayBean.getGoodsId(), goodsEveryDayBean.getCouponUrl(), plus);
                }
            }
        });
    }

    /**
     * Count of consecutive scroll callbacks at the bottom, used by the scroll listener to load
     * once per arrival.
     */
    int _calCount;

    /**
     * Each action is bound to both the inline and the "_h" view id, so both bars behave the same.
     */
    @Event({R.id.rl_back,
            R.id.rl_jingdong, R.id.rl_jingdong_h,
            R.id.rl_pinduoduo, R.id.rl_pinduoduo_h,
            R.id.rl_synthesize, R.id.rl_synthesize_h,
            R.id.rl_sales_volume, R.id.rl_sales_volume_h,
            R.id.rl_price, R.id.rl_price_h})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // Switching store type changes type and category together, and setBg resets paging and
            // the list before the fetch; the sort order is kept.
            case R.id.rl_jingdong:
            case R.id.rl_jingdong_h:
                type = "2";
                category = category_jd;
                setBg("2");

                getData();
                break;
            case R.id.rl_pinduoduo:
            case R.id.rl_pinduoduo_h:
                category = category_pdd;
                type = "3";
                setBg("3");

                getData();
                break;
            case R.id.rl_synthesize:
            case R.id.rl_synthesize_h:
                setLabelBg("1");
                sortType = "0";
                getData();
                break;
            case R.id.rl_sales_volume:
            case R.id.rl_sales_volume_h:
                setLabelBg("2");

                // From any other sort the first click gives "2", the next "1", then "2" again;
                // setLabelBg, called just before, flips its arrow in step, showing the bottom
                // arrow for "2" and the top arrow for "1".
                if ("2".equals(sortType)) {
                    sortType = "1";
                } else {
                    sortType = "2";
                }

                getData();
                break;
            case R.id.rl_price:
            case R.id.rl_price_h:
                setLabelBg("3");

                // Same cycle for price: the first click gives "3" with the bottom arrow, the next
                // "4" with the top arrow.
                if ("3".equals(sortType)) {
                    sortType = "4";
                } else {
                    sortType = "3";
                }
                getData();
                break;
            default:
        }
    }

    @SuppressLint("NewApi")
    private void getData() {
        // Without network the request is skipped, so the progress dialog is never shown; a
        // pull-to-refresh spinner is stopped, and a page raised by the scroll listener is taken
        // back so that the next scroll asks for it again.
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            srl.setRefreshing(false);
            if (page > 1) {
                page--;
            }
            return;
        }

        // keyWord is always sent empty and 20 items are asked for per page.
        Map<String, String> nameValuePars = new HashMap<>();
        nameValuePars.put("category", category);
        nameValuePars.put("keyWord", "");
        nameValuePars.put("pageNo", page + "");
        nameValuePars.put("sortType", sortType);
        nameValuePars.put("pageSize", "20");
        nameValuePars.put("type", type);

        // The dialog is dismissed only inside onSuccess.
        progressDiaShow();
        XNetUtils.getInstance().postJson2(Constants.GOOD_LIST, nameValuePars, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String result, boolean isSuc) {
                progressDiaDissmiss();
                // This runs before the isSuc check, so a pull-to-refresh spinner stops for failed
                // responses too.
                if (srl != null && srl.isRefreshing()) {
                    srl.setRefreshing(false);
                }
                // The page is appended, not replaced; callers starting a new query clear the list
                // before calling.
                if (isSuc) {
                    Gson gson = new Gson();
                    SearchGoodsBean bean = gson.fromJson(result, SearchGoodsBean.class);
                    // Overwritten by each response, so the scroll listener compares against the
                    // latest count.
                    total = bean.getTotal();
                    List<SearchGoodsBean.ListBean> beanList = bean.getList();
                    goodsEveryDayList.addAll(beanList);

                    goodsEveryDayNewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Marks store tab "2" or "3" in both bars: both tabs are greyed first, then the chosen text
     * and underline turn red; any other value leaves both grey. Paging and the list are reset too,
     * since each caller fetches a new first page right after.
     */
    private void setBg(String str) {
        page = 1;
        goodsEveryDayList.clear();
        goodsEveryDayNewAdapter.notifyDataSetChanged();
        tvJingdong.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        tvPinduoduo.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vwJingDong.setBackgroundResource(R.color.white);
        vwPinduoduo.setBackgroundResource(R.color.white);

        tvJingdong_h.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        tvPinduoduo_h.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vwJingDong_h.setBackgroundResource(R.color.white);
        vwPinduoduo_h.setBackgroundResource(R.color.white);

        switch (str) {
            case "2":
                tvJingdong.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwJingDong.setBackgroundResource(R.color.font_tab_red);
                tvJingdong_h.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwJingDong_h.setBackgroundResource(R.color.font_tab_red);
                break;
            case "3":
                tvPinduoduo.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwPinduoduo.setBackgroundResource(R.color.font_tab_red);
                tvPinduoduo_h.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwPinduoduo_h.setBackgroundResource(R.color.font_tab_red);
                break;
        }
    }

    /**
     * Arrow state for the sales and price labels; true means the bottom arrow was shown last, so
     * the next selection of that label shows the top one.
     */
    public boolean isSelectedSales = false;
    public boolean isSelectedPrice = false;

    /**
     * Greys every sort label and arrow in both bars, then marks the chosen one. For "2" and "3"
     * the arrow flips on each repeated call: the first selection shows the bottom arrow, the next
     * the top one.
     */
    private void setLabelBg(String str) {
        // Every sort change starts over at page 1 with an empty list.
        page = 1;
        goodsEveryDayList.clear();
        goodsEveryDayNewAdapter.notifyDataSetChanged();
        imSalesVolume.setImageResource(R.mipmap.search_sort_gray);
        imPrice.setImageResource(R.mipmap.search_sort_gray);
        imSalesVolumeH.setImageResource(R.mipmap.search_sort_gray);
        imPriceH.setImageResource(R.mipmap.search_sort_gray);
        tv_synthesize.setTextColor(getResources().getColor(R.color.font_search_gray));
        tv_sales_volume.setTextColor(getResources().getColor(R.color.font_search_gray));
        tv_price.setTextColor(getResources().getColor(R.color.font_search_gray));
        tv_synthesize_h.setTextColor(getResources().getColor(R.color.font_search_gray));
        tv_sales_volume_h.setTextColor(getResources().getColor(R.color.font_search_gray));
        tv_price_h.setTextColor(getResources().getColor(R.color.font_search_gray));
        switch (str) {
            case "1":
                tv_synthesize.setTextColor(getResources().getColor(R.color.bg_discount_black_shape));
                tv_synthesize_h.setTextColor(getResources().getColor(R.color.bg_discount_black_shape));
                // Clears both flags so the next sales or price click starts again with the bottom
                // arrow.
                isSelectedSales = false;
                isSelectedPrice = false;
                break;
            case "2":
                tv_sales_volume.setTextColor(getResources().getColor(R.color.bg_discount_black_shape));
                tv_sales_volume_h.setTextColor(getResources().getColor(R.color.bg_discount_black_shape));

                // This flag only picks the arrow image; choosing the other label resets it, as
                // sortType starts that label over, so the arrow stays in step with the sort.
                isSelectedPrice = false;
                if (isSelectedSales) {
                    isSelectedSales = false;
                    imSalesVolume.setImageResource(R.mipmap.search_sort_top_red);
                    imSalesVolumeH.setImageResource(R.mipmap.search_sort_top_red);
                } else {
                    isSelectedSales = true;
                    imSalesVolume.setImageResource(R.mipmap.search_sort_bottom_red);
                    imSalesVolumeH.setImageResource(R.mipmap.search_sort_bottom_red);
                }
                break;

            case "3":
                tv_price.setTextColor(getResources().getColor(R.color.bg_discount_black_shape));
                tv_price_h.setTextColor(getResources().getColor(R.color.bg_discount_black_shape));
                // Mirrors the sales case with the two flags swapped.
                isSelectedSales = false;
                if (isSelectedPrice) {
                    isSelectedPrice = false;
                    imPrice.setImageResource(R.mipmap.search_sort_top_red);
                    imPriceH.setImageResource(R.mipmap.search_sort_top_red);
                } else {
                    isSelectedPrice = true;
                    imPrice.setImageResource(R.mipmap.search_sort_bottom_red);
                    imPriceH.setImageResource(R.mipmap.search_sort_bottom_red);
                }
                break;
        }
    }

    /**
     * Loads the banner ads for the locationId taken from the "url" intent extra; without network
     * it only shows a toast and the banner stays unset.
     */
    @SuppressLint("NewApi")
    public void getAd() {
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }

        Map<String, Object> nameValuePars = new HashMap<>();
        String url = getIntent().getStringExtra("url");
        nameValuePars.put("locationId", url);

        XNetUtils.getInstance().get(Constants.AD_LIST, nameValuePars, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String result, boolean isSuc) {
                if (isSuc) {
                    Gson gson = new Gson();
                    final ArrayList<AdBean> carBeanList = gson.fromJson(result, new TypeToken<ArrayList<AdBean>>() {
                    }.getType());
                    // An empty ad list leaves the banner unstarted.
                    if (carBeanList.size() != 0) {
                        showBanner(carBeanList);
                    }
                }
            }
        });
    }

    /**
     * Image URLs are collected in list order, so a clicked banner position indexes the matching
     * AdBean in list.
     */
    private void showBanner(final ArrayList<AdBean> list) {
        banner.setImageLoader(new HomeNet.ivLoader());
        List<String> listStr = new ArrayList<>();
        for (AdBean homeAdBean : list) {
            listStr.add(homeAdBean.getImageUrl());
        }
        banner.setImages(listStr);
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                AdBean ad = list.get(position);
                Jump.jump(ad.getJumpType(), ad.getJumpUrl(), ad.getJumpValue(), ad.getJumpUrl(), ad.getJumpName());
            }
        });
    }

}
