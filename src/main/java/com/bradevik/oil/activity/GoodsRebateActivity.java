/*
 * Shows a product-rebate screen: a title from the launching Intent, an ad carousel, a row of
 * category tabs and a paged product list that loads more when the scroll view reaches the bottom.
 * onCreate wires the listeners, then getItem fetches the categories and getAd fetches the
 * carousel. Building the tab row selects index 0, which sets getListId and getListItem and calls
 * getData for page 1; getData appends each reply to goodsEveryDayList, which the adapter shows.
 * The reply's total decides whether scrolling asks for another page. Two copies of the tab row
 * exist, one in the page and one pinned after scrolling past the banner, and picking a tab in
 * either restyles the other.
 */
package com.bradevik.oil.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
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
import com.bradevik.oil.bean.ItemBean;
import com.bradevik.oil.bean.SearchGoodsBean;
import com.bradevik.oil.bean.SearchHisBean;
import com.bradevik.oil.fragment.home.ClickTo;
import com.bradevik.oil.fragment.home.HomeNet;
import com.bradevik.oil.fragment.home.Jump;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.DbUtil;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;
import com.bradevik.oil.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.goods_rebate)
public class GoodsRebateActivity extends BaseActivity {
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    private Context context;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.banner_carousel)
    Banner banner;
    @ViewInject(R.id.ll_type_name)
    LinearLayout ll_type_name;
    @ViewInject(R.id.ll_type_name_hide)
    LinearLayout ll_type_name_hide;
    @ViewInject(R.id.list_view)
    CustomListView listView;
    @ViewInject(R.id.h_scroll_view)
    HorizontalScrollView hScrollView;
    private SearchGoodsAdapter goodsEveryDayNewAdapter;
    @ViewInject(R.id.scrollView)
    ScrollView scrollView;
    @ViewInject(R.id.h_scroll_view_h)
    HorizontalScrollView h_scroll_view_h;
    @ViewInject(R.id.rel_search)
    RelativeLayout llSearch;
    @ViewInject(R.id.rl_search)
    RelativeLayout rl_search;
    /**
     * Category id of the selected tab, sent as "category" by getData; null until the tab list has
     * loaded.
     */
    String getListId;
    /**
     * Item id of the selected tab as a string, sent as "type" by getData and handed to the search
     * screen.
     */
    String getListItem;
    /**
     * Counts scroll events that land on the bottom edge; only the first one loads a page, and it
     * goes back to 0 once the view leaves the bottom.
     */
    int _calCount;
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.rl_search_hide)
    RelativeLayout rlSearchHide;
    @ViewInject(R.id.srl)
    SwipeRefreshLayout srl;
    DbManager qrDb;
    /**
     * One-based page number for getData, raised by bottom scrolls and reset to 1 on refresh or tab
     * change.
     */
    int page = 1;
    /**
     * Last total reported by the server, kept as text. Being static, it is shared by every
     * instance of this activity and keeps its value after one closes.
     */
    static String total;
    /**
     * Only ever the empty string here, sent as "keyWord" with each list request.
     */
    String keyWord = "";
    /**
     * Backing list shared with the adapter: cleared on refresh or tab change, appended to by each
     * getData reply.
     */
    private List<SearchGoodsBean.ListBean> goodsEveryDayList = new ArrayList<>();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the toasts and for the Intent built on search.
        context = this;
        initView();
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView() {
        // "name" becomes the title; "jumpValue" is passed to getItem as the type id whose tabs are
        // loaded.
        String name = getIntent().getStringExtra("name");
        String jumpValue = getIntent().getStringExtra("jumpValue");
        tvTitle.setText(name);
        goodsEveryDayNewAdapter = new SearchGoodsAdapter(this, goodsEveryDayList);
        listView.setAdapter(goodsEveryDayNewAdapter);
        /**
         * 监听滑动事件
         */
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Past the banner height plus 40 px, the inline tab row is hidden and the pinned
                // tab row and pinned search bar appear; above that the swap is undone.
                if (scrollY > banner.getHeight() + 40) {
                    hScrollView.setVisibility(View.INVISIBLE);
                    rlSearchHide.setVisibility(View.VISIBLE);
                    h_scroll_view_h.setVisibility(View.VISIBLE);
                } else {
                    hScrollView.setVisibility(View.VISIBLE);
                    rlSearchHide.setVisibility(View.GONE);
                    h_scroll_view_h.setVisibility(View.GONE);
                }
                View viewItem = scrollView.getChildAt(0);
                int scrollViewMeasuredHeight = scrollView.getHeight();//scrollview 的高度
                int scrollViewY = scrollView.getScrollY();//scrollview滑动的距离
                int viewItemHeight = viewItem.getHeight();  //整个布局的高度
                // The bottom is reached when visible height plus scroll offset equals the content
                // height, e.g. 1000 + 2000 == 3000.
                if (scrollViewMeasuredHeight + scrollViewY == viewItemHeight) {
                    _calCount++;
                    // Scroll events keep firing while the view rests at the bottom, so the counter
                    // lets only the first of them ask for a page.
                    if (_calCount == 1) {
                        Log.d("---next", "1");
                        // A total of "-1" asks for the next page regardless of size; the parse
                        // below then gives -1, which never exceeds the list size, so it does not
                        // ask twice.
                        if ("-1".equals(total)) {
                            page++;
                            getData();
                        }
                        try {
                            // With total "45" and 40 items loaded, page rises and the next page is
                            // fetched; with 45 loaded nothing happens. A null total makes valueOf
                            // throw, which is caught.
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
                // Page and list are reset before fetching so the reply replaces the contents
                // instead of adding to them; the spinner is stopped in getData's callback.
                page = 1;
                goodsEveryDayList.clear();
                goodsEveryDayNewAdapter.notifyDataSetChanged();
                getData();
            }
        });
        /**
         * 当listView点击时，跳转商品详情页面，类型为2时传商品链接，否则传商品id。
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchGoodsBean.ListBean item = goodsEveryDayList.get(position);
                // The rebate amount is parsed from plus; if it is missing or not a number it stays
                // 0.0.
                Double moneyBack = 0.0;
                try {
                    moneyBack = Double.valueOf(item.getPlus());
                } catch (Exception e) {
                }
                if ("2".equals(item.getType())) {
                    ClickTo.toOther(GoodsRebateActivity.this, item.getType(), item.getGoodsUrl(), item.getCouponUrl(), moneyBack);
                } else {
                    ClickTo.toOther(GoodsRebateActivity.this, item.getType(), item.getGoodsId(), item.getCouponUrl(), moneyBack);
                }
            }
        });
        // Both requests are asynchronous; the product list is fetched only after the tabs arrive.
        getItem(jumpValue);
        getAd();

    }

    /**
     * Called before the search screen opens so the keyboard does not stay over it.
     */
    public void KeyBoardCancle() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard; it stays closed if it already is.
        inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }

    @Event({R.id.rl_back, R.id.rl_search_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_search_right:
                KeyBoardCancle();
                String content = et_search.getText().toString();
                // Only a fully empty field is refused; text made of spaces still goes on to
                // search.
                if ("".equals(content)) {
                    ToastUtil.showToast(context, "请输入搜索内容！");
                } else {
                    /**
                     * 保存搜索记录
                     */
                    try {
                        // The history database is opened from DbUtil's config on every search
                        // click.
                        DbManager.DaoConfig daoConfigQr = DbUtil.getDaoConfigQr();
                        try {
                            qrDb = x.getDb(daoConfigQr);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        List<SearchHisBean> qrBeans = qrDb.selector(SearchHisBean.class).findAll();
                        // With ten or more stored rows, one row, the first that findAll returns,
                        // is deleted before the new one is saved, so each save removes at most
                        // one.
                        if (qrBeans.size() >= 10) {
                            SearchHisBean hisBean = qrBeans.get(0);
                            qrDb.delete(hisBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The new entry is saved even if the trimming step above threw, since that
                    // failure is only printed.
                    SearchHisBean bean = new SearchHisBean();
                    bean.setContent(content);
                    try {
                        qrDb.save(bean);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // The search screen receives the query as "name" and the selected tab's item
                    // id as "type".
                    Intent intent = new Intent(context, GoodsSearchActivity.class);
                    intent.putExtra("name", content);
                    intent.putExtra("type", getListItem);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }

    /**
     * @param typeId 页面跳转时传过来的id,进入对应的一级类型
     */
    @SuppressLint("NewApi")
    private void getItem(String typeId) {
        // Without a network no tabs are built, so no product request is made from here.
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", typeId);
        progressDiaShow();
        XNetUtils.getInstance().post(Constants.ITEM_LIST, params, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String result, boolean isSuc) {
                progressDiaDissmiss();
                if (isSuc) {
                    // The reply is read as a JSON array of ItemBean.
                    List<ItemBean> itemBean = new Gson().fromJson(result, new TypeToken<ArrayList<ItemBean>>() {
                    }.getType());

                    // Both rows are built with the first tab selected; only setLlTypeName triggers
                    // the first product request. An empty list builds no tabs and requests
                    // nothing.
                    setLlTypeName(itemBean, 0);
                    setLlTypeNameHide(itemBean, 0);
                }
            }
        });
    }

    /**
     * @param itemBean 二级类型数据
     * @param current  可以指定某一个类型为默认选项
     */
    private void setLlTypeName(List<ItemBean> itemBean, int current) {
        // Cleared first because this row is rebuilt each time a tab is picked in the pinned row.
        ll_type_name.removeAllViews();
        // Holds the views of this build so a click can reset every tab before highlighting one.
        final List<View> lists = new ArrayList<>();
        for (int i = 0; i < itemBean.size(); i++) {
            final ItemBean bean = itemBean.get(i);
            final View root = LayoutInflater.from(this).inflate(R.layout.goods_type_everyday_item, null);
            final TextView tv_name = root.findViewById(R.id.tv_type_name);
            View vw = root.findViewById(R.id.vw_red_line);
            lists.add(root);
            tv_name.setText(bean.getName());
            // The selected tab is drawn red at 18 with its line shown, and becomes the data
            // source: its ids are stored and page 1 is fetched into an emptied list.
            if (i == current) {
                tv_name.setTextColor(getResources().getColor(R.color.font_tab_red));
                vw.setVisibility(View.VISIBLE);
                tv_name.setTextSize(18);
                getListId = bean.getCid();
                getListItem = "" + bean.getItemId();
                goodsEveryDayList.clear();
                goodsEveryDayNewAdapter.notifyDataSetChanged();
                page = 1;
                getData();
            }
            // Copied into a final local so the click listener can pass this index to the pinned
            // row.
            final int _i = i;
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tab goes back to black at 16 with its line hidden, then the clicked
                    // one is highlighted.
                    for (View key : lists) {
                        TextView tvCancle = key.findViewById(R.id.tv_type_name);
                        View vwHide = key.findViewById(R.id.vw_red_line);
                        vwHide.setVisibility(View.INVISIBLE);
                        tvCancle.setTextColor(getResources().getColor(R.color.font_ticket_black));
                        tvCancle.setTextSize(16);
                    }
                    TextView tvCancle = root.findViewById(R.id.tv_type_name);
                    View vwHide = root.findViewById(R.id.vw_red_line);
                    tvCancle.setTextColor(getResources().getColor(R.color.font_tab_red));
                    vwHide.setVisibility(View.VISIBLE);
                    tvCancle.setTextSize(18);
                    // Keeps the pinned row showing the same selection.
                    setLlTypeNameHide(itemBean, _i);
                    getListId = bean.getCid();
                    getListItem = "" + bean.getItemId();
                    goodsEveryDayList.clear();
                    goodsEveryDayNewAdapter.notifyDataSetChanged();
                    page = 1;
                    getData();
                }
            });
            ll_type_name.addView(root);
        }
    }

    /**
     * Builds the pinned copy of the tab row with the same look; picking here only restyles, and
     * data loading comes from the setLlTypeName call.
     */
    private void setLlTypeNameHide(List<ItemBean> itemBean, int current) {
        ll_type_name_hide.removeAllViews();
        final List<View> lists = new ArrayList<>();
        for (int i = 0; i < itemBean.size(); i++) {
            final ItemBean bean = itemBean.get(i);
            final View root = LayoutInflater.from(this).inflate(R.layout.goods_type_everyday_item, null);
            final TextView tv_name = root.findViewById(R.id.tv_type_name);
            View vw = root.findViewById(R.id.vw_red_line);
            lists.add(root);
            tv_name.setText(bean.getName());
            if (i == current) {
                tv_name.setTextColor(getResources().getColor(R.color.font_tab_red));
                vw.setVisibility(View.VISIBLE);
                tv_name.setTextSize(18);
            }
            final int _i = i;
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (View key : lists) {
                        TextView tvCancle = key.findViewById(R.id.tv_type_name);
                        View vwHide = key.findViewById(R.id.vw_red_line);
                        vwHide.setVisibility(View.INVISIBLE);
                        tvCancle.setTextColor(getResources().getColor(R.color.font_ticket_black));
                        tvCancle.setTextSize(16);
                    }
                    TextView tvCancle = root.findViewById(R.id.tv_type_name);
                    View vwHide = root.findViewById(R.id.vw_red_line);
                    tvCancle.setTextColor(getResources().getColor(R.color.font_tab_red));
                    vwHide.setVisibility(View.VISIBLE);
                    tvCancle.setTextSize(18);
                    // Rebuilds the inline row with this index, which stores the tab's ids and
                    // fetches page 1.
                    setLlTypeName(itemBean, _i);
                }
            });
            ll_type_name_hide.addView(root);
        }
    }

    @SuppressLint("NewApi")
    private void getData() {
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            // Nothing is asked for: the spinner stops, and a page raised by the scroll listener is
            // taken back so that the next scroll asks for it again.
            srl.setRefreshing(false);
            if (page > 1) {
                page--;
            }
            return;
        }
        // pageSize is fixed at 20 and page is sent as text.
        Map params = new HashMap<>();
        params.put("category", getListId);
        params.put("keyWord", keyWord);
        params.put("pageNo", page + "");
        params.put("pageSize", "20");
        params.put("type", getListItem);
        progressDiaShow();
        XNetUtils.getInstance().postJson2(Constants.PLATFORM_GOOD_LIST, params,
                new XNetUtils.NetResponseListener() {
                    @Override
                    public void onSuccess(String result, boolean isSuc) {
                        progressDiaDissmiss();
                        // The spinner stops on every reply, successful or not.
                        if (srl != null && srl.isRefreshing()) {
                            srl.setRefreshing(false);
                        }
                        if (isSuc) {
                            SearchGoodsBean bean = new Gson().fromJson(result, SearchGoodsBean.class);
                            // total is replaced by each reply, and the new items are appended
                            // after those already shown.
                            total = bean.getTotal();
                            goodsEveryDayList.addAll(bean.getList());
                            goodsEveryDayNewAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }


    /**
     * 轮播图广告
     */
    @SuppressLint("NewApi")
    public void getAd() {
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }
        // The "url" extra is used as the ad location id.
        String locationId = getIntent().getStringExtra("url");
        Map<String, Object> params = new HashMap<>();
        params.put("locationId", locationId);
        XNetUtils.getInstance().get(Constants.AD_LIST, params, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String result, boolean isSuc) {
                if (isSuc) {
                    final List<AdBean> list;
                    list = new Gson().fromJson(result, new TypeToken<ArrayList<AdBean>>() {
                    }.getType());
                    // The carousel is set up only when at least one ad comes back; the cast holds
                    // because the TypeToken asks Gson for an ArrayList.
                    if (list.size() != 0)
                        showBanner((ArrayList<AdBean>) list);
                }
            }
        });

    }

    /**
     * 展示banner图
     */
    private void showBanner(final ArrayList<AdBean> list) {
        // Images are loaded through HomeNet's loader, with URLs in the same order as list.
        banner.setImageLoader(new HomeNet.ivLoader());
        final List<String> listArr = new ArrayList<>();
        for (AdBean bean : list) {
            listArr.add(bean.getImageUrl());
        }

        banner.setImages(listArr);
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes list directly, since listArr was built from it in order; the
                // ad's jump fields are forwarded to Jump.jump.
                AdBean ad = list.get(position);
                Jump.jump(ad.getJumpType(), ad.getJumpUrl(), ad.getJumpValue(), ad.getJumpUrl(), ad.getJumpName());
            }
        });
    }
}
