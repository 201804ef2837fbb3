/*
 * Shows a paged list of goods from a search request, filtered by a type code and ordered by a sort
 * code, and lets the user change the keyword, the type tab or the sort. Each change follows the
 * same steps: set page to 1, clear goodsEveryDayList, tell the adapter, then call getData. getData
 * posts keyword, type, page, a page size of 20 and sortType, and appends the returned items to
 * that shared list. The scroll listener asks for the next page when the last row is on screen,
 * using total from the latest reply to decide. Keywords submitted from the keyboard are also saved
 * to the search history table, deleting the first stored row when ten or more exist.
 */
package com.bradevik.oil.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradevik.oil.R;
import com.bradevik.oil.adapter.SearchGoodsAdapter;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.SearchGoodsBean;
import com.bradevik.oil.bean.SearchHisBean;
import com.bradevik.oil.fragment.home.ClickTo;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.DbUtil;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;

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

/**
 * 商品列表
 */
@ContentView(R.layout.goods_search)
public class GoodsSearchActivity extends BaseActivity {
    @ViewInject(R.id.et_search)
    EditText etSearch;
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.tv_synthesize)
    TextView tv_synthesize;
    @ViewInject(R.id.tv_jingdong)
    TextView tvJingdong;
    @ViewInject(R.id.rl_jingdong)
    RelativeLayout rlJingdong;
    @ViewInject(R.id.vw_jingdong)
    View vwJingDong;
    @ViewInject(R.id.tv_taobao)
    TextView tvTaobao;
    @ViewInject(R.id.vw_taobao)
    View vwTaobao;
    @ViewInject(R.id.rl_taobao)
    RelativeLayout rlTaobao;
    @ViewInject(R.id.tv_pinduoduo)
    TextView tvPinduoduo;
    @ViewInject(R.id.vw_pinduoduo)
    View vwPinduoduo;
    @ViewInject(R.id.rl_pinduoduo)
    RelativeLayout rlPinduoduo;
    @ViewInject(R.id.tv_weipinhui)
    TextView tvWeipinhui;
    @ViewInject(R.id.vw_weipinhui)
    View vwWeipinhui;
    @ViewInject(R.id.rl_weipinhui)
    RelativeLayout rlWeipinhui;
    @ViewInject(R.id.list_view)
    ListView listView;
    private SearchGoodsAdapter goodsEveryDayNewAdapter;
    /**
     * The adapter is built over this list, and the code only clears it or appends to it, never
     * reassigns it. Each clear or addAll is followed by notifyDataSetChanged so the list view
     * matches.
     */
    private List<SearchGoodsBean.ListBean> goodsEveryDayList = new ArrayList<>();
    /**
     * Sent as-is with each request. The sales and price clicks flip it between their own two
     * values, and the combined label sets it back to "0".
     */
    String sortType = "0"; //排序类型 0 综合，1 销量升序，2 销量降序 3价格升序 4价格降序
    /**
     * 1-based page number sent as pageNo. It goes back to 1 whenever the list is cleared, goes up
     * by one for each further page, and getData steps it back when there is no network.
     */
    int page = 1;
    private Context mContext;
    DbManager qrDb; //用来存 搜索记录
    /**
     * Keyword sent as keyWord. It starts from the "name" extra and later follows the search box on
     * each search, or becomes empty on pull to refresh.
     */
    String name;
    /**
     * Type code sent with each request and used by setBg to pick the highlighted tab. It starts
     * from the "type" extra and changes on the tab clicks.
     */
    String type;
    @ViewInject(R.id.tv_sales_volume)
    TextView tv_sales_volume;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.iv_sales_volume)
    ImageView imSalesVolume;
    @ViewInject(R.id.iv_price)
    ImageView imPrice;
    @ViewInject(R.id.srl)
    SwipeRefreshLayout srl;
    @ViewInject(R.id.rl_no_data)
    RelativeLayout rl_no_data;
    @ViewInject(R.id.iv_delete)
    ImageView ivDelete;
    /**
     * Choose which arrow image setLabelBg shows. Each one flips on every click of its own label,
     * both are cleared by the combined label, and choosing one label clears the other's flag.
     */
    public boolean isSelectedSales = false;
    public boolean isSelectedPrice = false;
    /**
     * Total from the last reply, kept as text. A value of "-1", or a number larger than the loaded
     * item count, lets a scroll to the bottom fetch another page. A value that is not a number is
     * caught and ignored.
     */
    String total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();
    }

    private void initView() {
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        etSearch.setText(name);
        setBg(type);
        // The adapter only exists from here on, which is why setBg checks it for null while
        // setLabelBg does not.
        goodsEveryDayNewAdapter = new SearchGoodsAdapter(mContext, goodsEveryDayList);
        listView.setAdapter(goodsEveryDayNewAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only once scrolling has stopped with the last row visible, so a fling that
                // ends at the bottom checks once rather than on every scroll frame.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) { //滚动到底部
                    // A total of "-1" fetches the next page whatever the list size.
                    // Integer.valueOf then gives -1, which is never larger than the size, so the
                    // second check adds nothing.
                    if ("-1".equals(total)) {
                        page++;
                        getData();
                    }

                    try {
                        // Example: with total "45" and 40 items loaded, page goes from 2 to 3 and
                        // getData appends the next reply. With 45 loaded nothing happens. A null
                        // or non-numeric total throws and is caught.
                        if (Integer.valueOf(total) > goodsEveryDayList.size()) {
                            page++;
                            getData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchGoodsBean.ListBean bean = goodsEveryDayList.get(position);
                // Stays 0.0 when getPlus is null or not a number, because the parse exception is
                // swallowed.
                Double itemAmt =0.0;
                try{
                    itemAmt = Double.valueOf(bean.getPlus());
                }catch (Exception e){}
                // For type code "2" the item's goods URL is handed to ClickTo.toOther. For every
                // other code its goods id is passed instead. The coupon URL and amount go along in
                // both cases.
                if ("2".equals(bean.getType())){
                    ClickTo.toOther(GoodsSearchActivity.this, bean.getType(), bean.getGoodsUrl(), bean.getCouponUrl(), itemAmt);
                }else {
                    ClickTo.toOther(GoodsSearchActivity.this, bean.getType(), bean.getGoodsId(), bean.getCouponUrl(), itemAmt);
                }

            }
        });
        //商品搜索框
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled and consumed by returning true. Other editor
                // actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardCancle();
                    // Only a completely empty box is refused, so text made only of spaces is still
                    // searched and saved.
                    if ("".equals(etSearch.getText().toString())) {
                        ToastUtil.showToast(mContext, "请输入搜索内容！");
                    } else {
                        name = etSearch.getText().toString();
                        page = 1;
                        goodsEveryDayList.clear();
                        goodsEveryDayNewAdapter.notifyDataSetChanged();
                        getData();

                        //记录搜索内容
                        //先从数据库取出记录，数量达到上限时删除最早的一条
                        try {
                            // qrDb is fetched again on each search. If getDb throws, qrDb keeps
                            // its earlier value, and a failing selector or delete below is
                            // absorbed by the outer catch.
                            DbManager.DaoConfig daoConfig = DbUtil.getDaoConfigQr();//获得数据库
                            try {
                                qrDb = x.getDb(daoConfig);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            List<SearchHisBean> qrBeans = qrDb.selector(SearchHisBean.class).findAll();
                            // Index 0 of findAll's result is the row removed. With ten rows, one
                            // is deleted and the new save brings the count back to ten.
                            if (qrBeans.size() >= 10) {
                                SearchHisBean bean = qrBeans.get(0);
                                qrDb.delete(bean);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Saved even when the read or delete above failed. Nothing checks for an
                        // existing row with the same text, so repeated keywords are stored again.
                        SearchHisBean bean = new SearchHisBean();
                        bean.setContent(name);
                        try {
                            qrDb.save(bean);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh also empties the box and the keyword, so the reload sends an
                // empty keyWord with the current type and sortType.
                page = 1;
                etSearch.setText("");
                name = "";
                goodsEveryDayList.clear();
                goodsEveryDayNewAdapter.notifyDataSetChanged();
                getData();
            }
        });
        // The first load uses the intent extras and the default sortType "0".
        getData();
    }

    /**
     * xUtils binds these ids to this method. Because et_search is listed, tapping the box also
     * reruns the search with its current text.
     */
    @Event({R.id.iv_delete, R.id.rl_back, R.id.rl_synthesize, R.id.rl_jingdong, R.id.rl_taobao, R.id.rl_pinduoduo, R.id.rl_weipinhui, R.id.et_search, R.id.rl_sales_volume, R.id.rl_price})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete: //删除搜索内容
                // Clears only the box. name and the list stay as they are until the next search.
                etSearch.setText("");
                break;
            case R.id.et_search://搜索
                page = 1;
                goodsEveryDayList.clear();
                goodsEveryDayNewAdapter.notifyDataSetChanged();
                name = etSearch.getText().toString();
                getData();
                break;
            case R.id.rl_back:
                KeyBoardCancle();
                finish();
                break;
            case R.id.rl_synthesize:
                // setLabelBg resets page and the list, so every sort change reloads from page 1.
                setLabelBg("1");
                sortType = "0"; //综合排序
                getData();
                break;
            case R.id.rl_jingdong:
                // Each tab sets type before setBg resets page and the list, then refetches with
                // the current keyword and sort.
                type = "2"; //jd
                setBg("2");
                getData();
                break;
            case R.id.rl_taobao:
                type = "1"; //tb
                setBg("1");
                getData();
                break;
            case R.id.rl_pinduoduo:
                type = "3"; //pdd
                setBg("3");
                getData();
                break;
            case R.id.rl_weipinhui:
                type = "4";
                setBg("4");
                getData();
                break;
            case R.id.rl_sales_volume://销量
                setLabelBg("2");
                //1 销量升序，2 销量降序
                if ("2".equals(sortType)) {
                    sortType = "1"; //升序

                } else {
                    sortType = "2"; //降序
                }
                getData();
                break;
            case R.id.rl_price://价格
                setLabelBg("3");
                // Price starts the other way round, ascending first. Example: "0" becomes "3",
                // then "4", then "3".
                if ("3".equals(sortType)) {
                    sortType = "4"; //降序
                } else {
                    sortType = "3"; //升序
                }
                getData();
                break;
        }
    }



    @SuppressLint("NewApi")
    private void getData() {
        // With no network, nothing is sent and the list keeps whatever it holds, which may already
        // have been cleared by the caller. The refresh spinner stops, and a page raised by the
        // scroll listener is taken back so that the next scroll asks for it again.
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(mContext, R.string.net_is_not_available);
            srl.setRefreshing(false);
            if (page > 1) {
                page--;
            }
            return;
        }

        // Every value goes as a string. pageSize is fixed at 20 and pageNo is the page as text,
        // for example "3".
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("keyWord", name);
        map.put("pageNo", "" + page);
        map.put("pageSize", "20");
        map.put("sortType", sortType);
        // The dialog is shown before the post and closed at the top of onSuccess.
        progressDiaShow();
        XNetUtils.getInstance().postJson2(Constants.SEARCH_GOODS, map, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String result, boolean isDone) {
                progressDiaDissmiss();
                // srl is checked for null before stopping the spinner, and the spinner is only
                // stopped if it is running.
                if (srl != null && srl.isRefreshing()) {
                    srl.setRefreshing(false);
                }
                // Only a reply with isDone true is parsed. Its items are appended, so pages build
                // up in the order the replies arrive.
                if (isDone) {
                    SearchGoodsBean bean = new Gson().fromJson(result, SearchGoodsBean.class);
                    // total is replaced on every parsed page, so the scroll check compares against
                    // the latest reply.
                    total = bean.getTotal();
                    goodsEveryDayList.addAll(bean.getList());
                    goodsEveryDayNewAdapter.notifyDataSetChanged();
                    // The empty view shows only when page 1 comes back empty. An empty later page
                    // hides it and keeps the items already loaded.
                    if (page == 1 && bean.getList().size() == 0) {
                        rl_no_data.setVisibility(View.VISIBLE);
                    } else {
                        rl_no_data.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Hides the soft keyboard; it stays closed if it already is.
     */
    public void KeyBoardCancle() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                etSearch.getWindowToken(), 0);
    }

    /**
     * Always resets paging and clears the list before drawing the tab. This includes the first
     * call from initView, which happens before the adapter is created, so there is none to tell.
     */
    private void setBg(String str) {
        page = 1;
        goodsEveryDayList.clear();
        if (goodsEveryDayNewAdapter != null) {
            goodsEveryDayNewAdapter.notifyDataSetChanged();
        }
        // All four labels and underlines go back to the unselected colours first, so only the tab
        // for str ends up red. A code other than "1" to "4" leaves none marked.
        tvTaobao.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        tvJingdong.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        tvPinduoduo.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        tvWeipinhui.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vwTaobao.setBackgroundResource(R.color.white);
        vwJingDong.setBackgroundResource(R.color.white);
        vwPinduoduo.setBackgroundResource(R.color.white);
        vwWeipinhui.setBackgroundResource(R.color.white);
        switch (str) {
            case "1"://淘宝
                tvTaobao.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwTaobao.setBackgroundResource(R.color.font_tab_red);
                break;
            case "2"://京东
                tvJingdong.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwJingDong.setBackgroundResource(R.color.font_tab_red);
                break;
            case "3"://拼多多
                tvPinduoduo.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwPinduoduo.setBackgroundResource(R.color.font_tab_red);
                break;
            case "4"://唯品会
                tvWeipinhui.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwWeipinhui.setBackgroundResource(R.color.font_tab_red);
                break;
        }
    }

    //设置 综合 销量 价格的标签状态
    private void setLabelBg(String str) {
        // Resets paging and the list like setBg, but calls the adapter without a null check, so it
        // may only run after initView has created it.
        page = 1;
        goodsEveryDayList.clear();
        goodsEveryDayNewAdapter.notifyDataSetChanged();
        // Both arrows and all three labels are greyed first, so only the chosen label ends up
        // highlighted.
        imSalesVolume.setImageResource(R.mipmap.search_sort_gray);
        imPrice.setImageResource(R.mipmap.search_sort_gray);
        tv_synthesize.setTextColor(getResources().getColor(R.color.font_search_gray));
        tv_sales_volume.setTextColor(getResources().getColor(R.color.font_search_gray));
        tv_price.setTextColor(getResources().getColor(R.color.font_search_gray));

        switch (str) {
            case "1"://综合
                tv_synthesize.setTextColor(getResources().getColor(R.color.bg_discount_black_shape));
                isSelectedSales = false;
                isSelectedPrice = false;
                break;
            case "2"://销量
                tv_sales_volume.setTextColor(getResources().getColor(R.color.bg_discount_black_shape));
                isSelectedPrice = false;
                // Each sales click flips isSelectedSales. Going from false to true shows
                // search_sort_bottom_red, and going from true to false shows search_sort_top_red.
                if (isSelectedSales) {
                    isSelectedSales = false;
                    imSalesVolume.setImageResource(R.mipmap.search_sort_top_red);
                } else {
                    isSelectedSales = true;
                    imSalesVolume.setImageResource(R.mipmap.search_sort_bottom_red);
                }
                break;
            case "3"://价格
                tv_price.setTextColor(getResources().getColor(R.color.bg_discount_black_shape));
                isSelectedSales = false;
                // Works like the sales case, but flips isSelectedPrice and the price arrow.
                if (isSelectedPrice) {
                    isSelectedPrice = false;
                    imPrice.setImageResource(R.mipmap.search_sort_top_red);
                } else {
                    isSelectedPrice = true;
                    imPrice.setImageResource(R.mipmap.search_sort_bottom_red);
                }
                break;
        }
    }
}
