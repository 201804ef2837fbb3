/*
 * Builds the home tab and wires its scrolling. The xUtils annotations bind the fields to views in
 * fragment_home and route clicks on the search box, the back-to-top icon and the middle advert to
 * onClick. onViewCreated first registers the views with HomeNet and calls setHomeIndex. It then
 * attaches a scroll listener and a pull-to-refresh listener that call back into HomeNet, and
 * finally reads the status bar height. The scroll listener recolours the search bar, swaps the
 * horizontal type strip for a pinned search bar and back-to-top icon once past the header, and
 * asks HomeNet.getNext for one page each time the bottom is reached.
 */
package com.bradevik.oil.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.youth.banner.Banner;
import com.bradevik.oil.R;
import com.bradevik.oil.activity.GoodsSearchHistoryActivity;
import com.bradevik.oil.activity.MainActivity;
import com.bradevik.oil.adapter.GoodsEveryDayNewAdapter;
import com.bradevik.oil.adapter.GoodsTypeAdapter;
import com.bradevik.oil.base.BaseFragment;
import com.bradevik.oil.fragment.home.HomeNet;
import com.bradevik.oil.view.CustomGridView;
import com.bradevik.oil.view.CustomListView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {

        @ViewInject(R.id.iv_plus_advertise)
        ImageView iv_plus_advertise;//中间广封面
        @ViewInject(R.id.ll_tt_optimization)
        LinearLayout ll_tt_optimization;//贴贴-优化选择
        @ViewInject(R.id.banner_carousel)
        Banner bannerCarousel;//大广告
        @ViewInject(R.id.iv_stick)
        ImageView ivStick;//返回上面
        @ViewInject(R.id.gridView)
        CustomGridView gridView;//商品种类
        @ViewInject(R.id.ll_type_name_hide)
        LinearLayout llTypeNameHide;
        @ViewInject(R.id.ll_type_name)
        LinearLayout llTypeName;
        @ViewInject(R.id.custom_list_view)
        CustomListView customListView;
        /**
         * Main vertical scroller; its scroll position drives the search bar colour, the pinned
         * bar, the back-to-top icon and paging.
         */
        @ViewInject(R.id.s_v_slide)
        ScrollView sVSlide;
        /**
         * Header block whose measured height sets the pin threshold in the scroll listener;
         * getHeight reads 0 until it has been laid out.
         */
        @ViewInject(R.id.rl_height)
        RelativeLayout rlHeight;
        /**
         * Pinned search bar, GONE until the user scrolls past the header.
         */
        @ViewInject(R.id.rl_search_hide)
        RelativeLayout rlSearchHide;
        @ViewInject(R.id.rl_search)
        RelativeLayout rlSearch;
        @ViewInject(R.id.ll_search_hide)
        LinearLayout llSearchHide;
        @ViewInject(R.id.ll_search)
        LinearLayout llSearch;
        /**
         * Horizontal type strip, hidden with INVISIBLE rather than GONE so the views below keep
         * their place.
         */
        @ViewInject(R.id.h_scroll_view)
        HorizontalScrollView hScrollView;

        @ViewInject(R.id.srl)
        SwipeRefreshLayout srl;
        @ViewInject(R.id.ll_czyh)
        LinearLayout ll_czyh;//充值优惠
        private int finalI1;
        private int[] pC;
        private List<View> lists;
        private List<String> list;
        private TextView typeNames;
        private View viewLines;
        private List<String> goodsEveryDayList;
        private GoodsEveryDayNewAdapter goodsEveryDayNewAdapter;
        private GoodsTypeAdapter goodsTypeAdapter;

        /**
         * Requires API 23 because initDataEvery uses View.setOnScrollChangeListener, which was
         * added in Android M.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                // initAd runs before the listeners are attached, so HomeNet already has the views
                // when a scroll or refresh first calls into it.
                initAd();
                initDataEvery();
                initH();

        }

        //首页广告的
        @RequiresApi(api = Build.VERSION_CODES.M)
        private void initAd() {
                // The host is cast to MainActivity, so any other host activity throws
                // ClassCastException here.
                HomeNet.init((MainActivity) getActivity(), bannerCarousel,gridView,iv_plus_advertise,ll_tt_optimization,llTypeName,llTypeNameHide,customListView,ll_czyh);
                // HomeNet also gets rlHeight, the header whose height sets the pin threshold used
                // below.
                HomeNet.setsVSlide(sVSlide,rlHeight);//隐藏显隐搜索栏
                HomeNet.setHomeIndex();
        }

        /**
         * Counts consecutive scroll callbacks that land exactly at the bottom; any position off
         * the bottom resets it to 0.
         */
        int _calCount;

        //滚动监听与下拉刷新
        @RequiresApi(api = Build.VERSION_CODES.M)
        private void initDataEvery() {
                sVSlide.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @SuppressLint("ResourceAsColor")
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                // scrollY is an int, so this means 45 px or more: from there the
                                // bar is white with a gray search box, and from 0 to 44 it is red
                                // with the default box.
                                if (scrollY>44.5){
                                        rlSearch.setBackgroundResource(R.color.white);
                                        llSearch.setBackgroundResource(R.drawable.search_shape_gray);
                                }else {
                                        rlSearch.setBackgroundResource(R.color.font_tab_red);
                                        llSearch.setBackgroundResource(R.drawable.search_shape);
                                }
                                // With a 400 px header the switch happens at scrollY 599 (400 +
                                // 198 = 598 must be exceeded), where the strip hides and the
                                // pinned bar and back-to-top icon show.
                                if (scrollY> ((rlHeight.getHeight() + 198))){
                                        hScrollView.setVisibility(View.INVISIBLE);
                                        rlSearchHide.setVisibility(View.VISIBLE);
                                        ivStick.setVisibility(View.VISIBLE);
                                }else {
                                        hScrollView.setVisibility(View.VISIBLE);
                                        rlSearchHide.setVisibility(View.GONE);
                                        ivStick.setVisibility(View.INVISIBLE);
                                }
                                // The ScrollView's single child holds all the content, so the view
                                // is at the bottom when visible height plus scroll offset equals
                                // the child's height, e.g. 1000 + 2000 == 3000.
                                View childAt = sVSlide.getChildAt(0);
                                //滚动到底部时只加载一次下一页
                                if((sVSlide.getHeight()+sVSlide.getScrollY())==childAt.getHeight())
                                {
                                        _calCount = _calCount+1;
                                        // Only the first bottom hit after a reset loads; hits 2, 3
                                        // and so on at the same bottom do nothing until scrolling
                                        // away sets the count back to 0.
                                        if (_calCount ==1){
                                                Log.d("---next","1");
                                                HomeNet.getNext();

                                        }
                                }else
                                {
                                    _calCount =0;
                                }
                        }
                });
                // Nothing here calls setRefreshing(false), so the spinner keeps turning unless
                // HomeNet.refsh stops it through the srl it is given.
                srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                                HomeNet.refsh(srl);
                        }
                });
        }

        /**
         * xUtils routes clicks for these three ids here, and each id is handled by its own case
         * below.
         */
        @Event({R.id.ll_search,R.id.iv_stick,R.id.iv_plus_advertise})
        private void onClick( View v) {
                switch (v.getId()) {
                        case R.id.ll_search:
                                Intent intent = new Intent(getActivity(), GoodsSearchHistoryActivity.class);
                                startActivity(intent);
                                break;
                        case R.id.iv_stick:
                                // Jumps to the top; the scroll callback that follows hides ivStick
                                // again because scrollY drops below the threshold.
                                sVSlide.scrollTo(0, 0);
                                break;
                        // Opening position 1 goes through another MainActivity cast, so it also
                        // depends on that host.
                        case R.id.iv_plus_advertise:
                                ((MainActivity)getActivity()).setPos(1);
                                break;
                }
        }

        //状态栏高度
        private int statusBarHeight;

        /**
         * Reads screen height, visible frame, content area and status bar height; only
         * statusBarHeight is kept in a field, the other values stay local.
         */
        private void initH() {
                // getMetrics fills dm in place from the default display; the screen height taken
                // from it is only logged.
                DisplayMetrics dm = new DisplayMetrics();
                //取得窗口属性
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                //窗口的高度
                int screenHeight = dm.heightPixels;
                Log.e("ScreenInfo", "屏幕高:" + screenHeight);
                Rect rect = new Rect();
                // getWindowVisibleDisplayFrame fills rect with the window area left uncovered by
                // system bars, whose top is read into top at the end.
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                Rect frame = new Rect();
                // frame receives the content view's drawing rectangle, measured in that view's own
                // coordinates.
                getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(frame);
                getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

                //获取status_bar_height资源的ID
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                // getIdentifier returns 0 when the resource is absent, in which case
                // statusBarHeight keeps its default of 0.
                if (resourceId > 0) {
                        //根据资源ID获取响应的尺寸值
                        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                int top=rect.top;
        }

}
