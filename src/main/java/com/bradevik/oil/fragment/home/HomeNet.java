/*
 * Fills the home screen and its paged goods list from two endpoints, keeping all views and paging
 * state in static fields. init stores the views and wires list taps to ClickTo.toOther.
 * setHomeIndex loads the home payload and renders the banner, two image rows, the grid, the advert
 * image and two mirrored tab strips. Selecting tab 0 in setLlTypeName stores that tab's category
 * and item id and calls getData for page 1, whose replies are appended to the list. getNext asks
 * for the following page while the stored total exceeds the items held, and refsh resets and
 * reloads everything. init must run first, and setsVSlide must run before any tab tap, because the
 * tap handlers scroll sVSlide.
 */
package com.bradevik.oil.fragment.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.bradevik.oil.R;
import com.bradevik.oil.activity.MainActivity;
import com.bradevik.oil.activity.TTOptimizationActivity;
import com.bradevik.oil.adapter.GridJgAdapter;
import com.bradevik.oil.adapter.SearchGoodsAdapter;
import com.bradevik.oil.bean.HomeBean;
import com.bradevik.oil.bean.SearchGoodsBean;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;
import com.bradevik.oil.view.CustomGridView;
import com.bradevik.oil.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeNet {
    private static LinearLayout ll_czyh;
    static LinearLayout ll_tt_optimization, llTypeName, llTypeNameHide;
    static Banner banner;
    static CustomGridView gridView;
    static MainActivity activity;
    static ImageView iv;
    /**
     * Backing list shared with goodsEveryDayNewAdapter; it is cleared on every tab change and
     * refresh and grown by getData, so its positions match the list rows.
     */
    private static List<SearchGoodsBean.ListBean> goodsEveryDayList = new ArrayList<>();
    private static SearchGoodsAdapter goodsEveryDayNewAdapter;
    static CustomListView customListView;
    /**
     * cid and itemId of the selected tab, which getData sends as "category" and "type"; getData's
     * reply check compares the category against getListId.
     */
    static String getListId;
    static String getListItem;
    static ScrollView sVSlide;
    /**
     * Refresh spinner handed in by refsh; it is null until then, which is why each use checks it.
     */
    static SwipeRefreshLayout srl;
    /**
     * Next page to request. It is reset to 1 on a tab change or refresh and advanced by getNext.
     */
    static int page = 1;
    /**
     * Total count text from the last goods reply, forced to "0" after a short page; getNext reads
     * it to decide whether to load more.
     */
    static String total;
    static RelativeLayout rlHeight;

    /**
     * Jump.init gets the activity before anything else, so banner and grid taps can use it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void init(MainActivity activity, Banner banner, CustomGridView grid, ImageView home_iv, LinearLayout ll_tt_optimization, LinearLayout ll_type_name, LinearLayout ll_type_name_hide, CustomListView customListView, LinearLayout ll_czyh) {
        Jump.init(activity);
        HomeNet.activity = activity;
        HomeNet.banner = banner;
        HomeNet.gridView = grid;
        HomeNet.iv = home_iv;
        HomeNet.ll_tt_optimization = ll_tt_optimization;
        llTypeName = ll_type_name;
        llTypeNameHide = ll_type_name_hide;
        HomeNet.customListView = customListView;
        HomeNet.ll_czyh = ll_czyh;

        goodsEveryDayNewAdapter = new SearchGoodsAdapter(HomeNet.activity, goodsEveryDayList);
        HomeNet.customListView.setAdapter(goodsEveryDayNewAdapter);
        HomeNet.customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // back falls back to 0.0 when the plus text is null or not a number, since
                // Double.valueOf throws in those cases; 0.0 passes toOther's balance check for any
                // balance that is not negative.
                SearchGoodsBean.ListBean goodsBean = goodsEveryDayList.get(position);
                Double back = 0.0;
                try {
                    back = Double.valueOf(goodsBean.getPlus());
                } catch (Exception e) {
                }
                // Type "2" items pass their goods URL in the goodId argument, which becomes the
                // "goodId" field of ClickTo's request; other types pass the goods id.
                if ("2".equals(goodsBean.getType())) {
                    ClickTo.toOther(HomeNet.activity, goodsBean.getType(), goodsBean.getGoodsUrl(), goodsBean.getCouponUrl(), back);
                } else {
                    ClickTo.toOther(HomeNet.activity, goodsBean.getType(), goodsBean.getGoodsId(), goodsBean.getCouponUrl(), back);

                }


            }
        });


    }

    public static void setsVSlide(ScrollView scrollView, RelativeLayout rlHeight) {
        sVSlide = scrollView;
        HomeNet.rlHeight = rlHeight;
    }


    /**
     * Requests the home payload with an empty body. On success, the tab step below also starts the
     * first goods page, and that page's callback is what stops a running refresh spinner.
     */
    @SuppressLint("NewApi")
    public static void setHomeIndex() {

        if (!NetUtils.isNetAvailable(activity)) {
            ToastUtil.showToast(activity, R.string.net_is_not_available);
            if (srl != null && srl.isRefreshing()) {
                srl.setRefreshing(false);
            }
            return;

        }
        HashMap<String, String> map = new HashMap<>();

        activity.progressDiaShow();
        XNetUtils.getInstance().postJson2(Constants.HOME_INDEX, map, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String result, boolean success) {
                activity.progressDiaDissmiss();
                if (success) {
                    HomeBean homeBean = new Gson().fromJson(result, HomeBean.class);
                    showBanner(homeBean);
                    showTtyx(homeBean);
                    showJg(homeBean);

                    // Only the first advert is shown; with none the image is left as it is.
                    if (!homeBean.getAdvert().isEmpty()) {
                        Picasso.get().load(homeBean.getAdvert().get(0).getImageUrl()).fit().into(iv);
                    }
                    setCzyh(homeBean);
                    // The visible strip is built first with tab 0, which loads its goods; the
                    // hidden strip then only copies the highlight.
                    setLlTypeName(homeBean, 0);
                    setLlTypeNameHide(homeBean, 0);


                } else if (srl != null && srl.isRefreshing()) {
                    srl.setRefreshing(false);
                }
            }
        });

    }

    private static void showBanner(final HomeBean homeBean) {
        // Image URLs are collected in banner order, so a click position indexes the same entry in
        // getBanner.
        banner.setImageLoader(new ivLoader());
        List<String> imgUrl = new ArrayList<>();
        for (HomeBean.BannerBean bannerItem : homeBean.getBanner()) {
            imgUrl.add(bannerItem.getImageUrl());
        }
        HomeNet.banner.setImages(imgUrl);
        HomeNet.banner.start();
        HomeNet.banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                HomeBean.BannerBean bannerBean = homeBean.getBanner().get(position);

                Jump.jump(bannerBean.getJumpType(), bannerBean.getJumpUrl(), bannerBean.getJumpValue(), bannerBean.getJumpUrl(), bannerBean.getJumpName());
            }

        });

    }

    private static void showTtyx(final HomeBean homeBean) {
        // Views are removed first, so a refresh replaces the row instead of appending to it.
        ll_tt_optimization.removeAllViews();
        for (int i = 0; i < homeBean.getTtChoose().size(); i++) {
            final HomeBean.TtChooseBean ttChooseBean = homeBean.getTtChoose().get(i);
            View ttoItemView = LayoutInflater.from(activity).inflate(R.layout.tt_optimization_item, null);
            final ImageView iv_tt_ptimization = ttoItemView.findViewById(R.id.iv_tt_optimization);
            Picasso.get().load(ttChooseBean.getImageUrl()).fit().transform(transformation).into(iv_tt_ptimization);

            // The index is copied into a final local for the listener, which looks the item up
            // again in homeBean when tapped.
            final int finalI = i;
            ttoItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeBean.TtChooseBean bean = homeBean.getTtChoose().get(finalI);
                    Intent intent = new Intent(activity, TTOptimizationActivity.class);
                    intent.putExtra("itemId", bean.getItemId() + "");
                    intent.putExtra("name", bean.getCateName());
                    intent.putExtra("cid", bean.getCid());
                    intent.putExtra("type", "ttyx");
                    activity.startActivity(intent);

                }
            });

            ll_tt_optimization.addView(ttoItemView);

        }

    }

    private static void showJg(final HomeBean homeBean) {

        // A new adapter is built on each load, and the click listener reads from the same homeBean
        // list, so positions line up.
        GridJgAdapter adapter = new GridJgAdapter(activity, homeBean.getActivity());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeBean.ActivityBean activityBean = homeBean.getActivity().get(position);
                Jump.jump(activityBean.getJumpType(), activityBean.getJumpName(), activityBean.getJumpValue(), activityBean.getJumpUrl(), activityBean.getAdvertName());
            }
        });
    }

    /**
     * Rebuilds the visible tab strip with checkedIndex highlighted. Building that tab stores its
     * ids, clears the list and loads page 1, so this is the one place a tab change starts loading.
     * A checkedIndex outside the list highlights nothing and loads nothing.
     */
    private static void setLlTypeName(final HomeBean homeBean, int checkedIndex) {
        llTypeName.removeAllViews();
        final List<View> tabViewList = new ArrayList<>();
        for (int h = 0; h < homeBean.getCouponDelivery().size(); h++) {
            final HomeBean.CouponDeliveryBean item = homeBean.getCouponDelivery().get(h);
            final View tabView = LayoutInflater.from(activity).inflate(R.layout.goods_type_everyday_item, null);
            TextView name = tabView.findViewById(R.id.tv_type_name);
            final View vw_red_line = tabView.findViewById(R.id.vw_red_line);
            tabViewList.add(tabView);
            name.setText(item.getName());

            if (h == checkedIndex) {
                name.setTextColor(activity.getResources().getColor(R.color.font_tab_red));
                vw_red_line.setVisibility(View.VISIBLE);
                name.setTextSize(18);


                getListId = item.getCid();
                getListItem = item.getItemId();
                goodsEveryDayList.clear();
                goodsEveryDayNewAdapter.notifyDataSetChanged();

                // A page other than 1 means the list was paged down, so the view is scrolled back
                // to just below rlHeight before the reload. Example: after getNext has reached
                // page 3, tapping a hidden tab logs 3 and scrolls, and only then is page set to 1.
                if (page != 1) {
                    L.d("---scrol", page + "");
                    sVSlide.scrollTo(0, rlHeight.getHeight() + 208);
                }

                page = 1;
                getData();
            }
            final int finalH = h;
            // A tap restyles all tabs, then rebuilds only the hidden strip with the same index.
            // That method does not call back here, so the two strips never loop.
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (View view : tabViewList) {
                        TextView tabName = view.findViewById(R.id.tv_type_name);
                        View red = view.findViewById(R.id.vw_red_line);
                        red.setVisibility(View.INVISIBLE);
                        tabName.setTextColor(activity.getResources().getColor(R.color.font_ticket_black));
                        tabName.setTextSize(16);
                    }
                    TextView name = tabView.findViewById(R.id.tv_type_name);
                    final View vw_red_line = tabView.findViewById(R.id.vw_red_line);
                    name.setTextColor(activity.getResources().getColor(R.color.font_tab_red));
                    vw_red_line.setVisibility(View.VISIBLE);
                    name.setTextSize(18);

                    setLlTypeNameHide(homeBean, finalH);
                    getListId = item.getCid();
                    getListItem = item.getItemId();
                    goodsEveryDayList.clear();
                    goodsEveryDayNewAdapter.notifyDataSetChanged();
                    page = 1;

                    // This scroll runs on every tap, so setsVSlide must have been called before
                    // any tap.
                    sVSlide.scrollTo(0, rlHeight.getHeight() + 198);
                    getData();
                }
            });
            llTypeName.addView(tabView);
        }

    }

    /**
     * Mirror strip that only handles highlighting; it never loads goods itself.
     */
    private static void setLlTypeNameHide(final HomeBean homeBean, int checkedIndex) {
        llTypeNameHide.removeAllViews();
        final List<View> tabViewList = new ArrayList<>();
        for (int h = 0; h < homeBean.getCouponDelivery().size(); h++) {
            final HomeBean.CouponDeliveryBean item = homeBean.getCouponDelivery().get(h);
            final View tabView = LayoutInflater.from(activity).inflate(R.layout.goods_type_everyday_item, null);
            TextView name = tabView.findViewById(R.id.tv_type_name);
            final View vw_red_line = tabView.findViewById(R.id.vw_red_line);

            tabViewList.add(tabView);

            name.setText(item.getName());


            if (h == checkedIndex) {
                name.setTextColor(activity.getResources().getColor(R.color.font_tab_red));
                vw_red_line.setVisibility(View.VISIBLE);
                name.setTextSize(18);

            }
            final int finalH = h;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (View view : tabViewList) {

                        TextView tabName = view.findViewById(R.id.tv_type_name);
                        View red = view.findViewById(R.id.vw_red_line);
                        red.setVisibility(View.INVISIBLE);
                        tabName.setTextColor(activity.getResources().getColor(R.color.font_ticket_black));
                        tabName.setTextSize(16);
                    }
                    TextView name = tabView.findViewById(R.id.tv_type_name);
                    final View vw_red_line = tabView.findViewById(R.id.vw_red_line);

                    name.setTextColor(activity.getResources().getColor(R.color.font_tab_red));
                    vw_red_line.setVisibility(View.VISIBLE);
                    name.setTextSize(18);

                    // Loading is delegated to setLlTypeName, which rebuilds the visible strip with
                    // this index and starts page 1. It does not call back here, so this strip
                    // keeps the highlight set above.
                    setLlTypeName(homeBean, finalH);
                }
            });
            llTypeNameHide.addView(tabView);
        }

    }


    /**
     * Uses the same pattern as showTtyx for the super-sales images, but taps pass "czyh" as the
     * type and the category name.
     */
    private static void setCzyh(final HomeBean homeBean) {
        ll_czyh.removeAllViews();
        for (final HomeBean.SuperSalesBean item : homeBean.getSuperSales()) {
            View czyhView = LayoutInflater.from(activity).inflate(R.layout.layout_iv, null);
            final ImageView iv_czyh = czyhView.findViewById(R.id.iv);
            Picasso.get().load(item.getImageUrl()).fit().transform(transformation).into(iv_czyh);
            ll_czyh.addView(czyhView);
            czyhView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, TTOptimizationActivity.class);
                    intent.putExtra("itemId", item.getItemId() + "");
                    intent.putExtra("name", item.getCategoryName());
                    intent.putExtra("cid", item.getCid());
                    intent.putExtra("type", "czyh");
                    activity.startActivity(intent);
                }
            });

        }


    }

    /**
     * Banner image loader that hands the string form of each path to Picasso.
     */
    public static class ivLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            Picasso.get().load(path.toString()).fit().into(imageView);

        }
    }

    /**
     * Example: a total of "45" with 20 items held loads page 2, and after a short page has set
     * total to "0" nothing happens. A total of "-1" loads the next page in the first branch; the
     * second check then fails because -1 is not above the size, so only one request goes out.
     */
    public static void getNext() {
        if ("-1".equals(total)) {
            page++;
            getData();
        }

        // A null or non-numeric total makes Integer.valueOf throw; the exception is only printed,
        // and no page is loaded.
        try {
            if (Integer.valueOf(total) > goodsEveryDayList.size()) {
                page++;
                getData();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the spinner so later callbacks can stop it, clears the list and the page, then reloads
     * the whole home payload, which in turn reloads tab 0's goods.
     */
    public static void refsh(SwipeRefreshLayout swipeRefreshLayout) {
        srl = swipeRefreshLayout;

        page = 1;
        goodsEveryDayList.clear();
        goodsEveryDayNewAdapter.notifyDataSetChanged();

        setHomeIndex();
    }

    /**
     * Posts the stored category, item id and page. The dialog and spinner are closed on every
     * reply before the checks below.
     */
    @SuppressLint("NewApi")
    private static void getData() {
        if (!NetUtils.isNetAvailable(activity)) {
            ToastUtil.showToast(activity, R.string.net_is_not_available);
            return;

        }
        Map<String, String> map = new HashMap<>();
        map.put("category", getListId);
        map.put("keyWord", "");
        map.put("pageNo", page + "");
        map.put("pageSize", Constants.size + "");
        map.put("type", getListItem);
        activity.progressDiaShow();
        XNetUtils.getInstance().postJson2(Constants.GOOD_LIST, map, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String result, boolean success) {
                activity.progressDiaDissmiss();
                if (srl != null && srl.isRefreshing()) {
                    srl.setRefreshing(false);
                }
                // A reply for a tab that is no longer selected is dropped, so categories do not mix.
                if (success && TextUtils.equals(map.get("category"), getListId)) {
                    SearchGoodsBean searchGoodsBean = new Gson().fromJson(result, SearchGoodsBean.class);

                    // Example: with a page size of 20, a reply of 12 items sets total to "0", so
                    // getNext stops; a full 20-item reply keeps the server's total.
                    total = searchGoodsBean.getTotal();

                    // a short page means there is nothing more to load
                    if (searchGoodsBean.getList().size() < Constants.size) {
                        total = "0";
                    }


                    goodsEveryDayList.addAll(searchGoodsBean.getList());
                    L.d("---goodsListS", goodsEveryDayList.size() + "-bean.getList()" + searchGoodsBean.getList().size());
                    goodsEveryDayNewAdapter.notifyDataSetChanged();


                }
            }
        });
    }

    /**
     * Halves both sides of each image while keeping its aspect ratio: a 400x300 bitmap gives
     * aspectRatio 0.75, targetHeight 300 and a 200x150 result. The source is recycled only when
     * createScaledBitmap returned a different bitmap.
     */
    public static Transformation transformation = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            int targetWidth = source.getWidth();

            // A zero width returns early, before it would be used as the divisor of the aspect
            // ratio.
            if (source.getWidth() == 0) {
                return source;
            }

            //如果图片小于设置的宽度，则返回原图
            if (source.getWidth() < targetWidth) {
                return source;
            } else {
                //按原图宽高比缩放到一半大小
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);

                // A very narrow or short image can halve a side to 0, which createScaledBitmap
                // would reject.
                if (targetWidth / 2 <= 0 || targetHeight / 2 <= 0) {
                    return source;
                }
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth / 2, targetHeight / 2, false);
                if (result != source) {
                    source.recycle();
                }
                return result;
            }
        }

        // Picasso uses this constant key to tell cached transformed images apart from
        // untransformed ones.
        @Override
        public String key() {
            return "transformation desiredWidth";
        }
    };

    interface AdCallBack {
    }
}
