/*
 * Builds the user's profile screen: name, avatar, membership badge, PLUS quota and a paged "guess
 * you like" product list, with taps routed to other activities. When the view is created it
 * registers with EventBus and runs init. init shows the cached name and avatar, creates the
 * progress dialog, requests user info, resets the list to page 1, wires the adapter and listeners
 * in onLoading, then fetches the first page. Pull-to-refresh, scrolling to the bottom and bus
 * messages all re-enter the two loaders, which share page, guessLikeList, quota and the one
 * progress dialog.
 */
package com.bradevik.oil.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradevik.oil.R;
import com.bradevik.oil.activity.MainActivity;
import com.bradevik.oil.activity.MyOrderActivity;
import com.bradevik.oil.activity.MyRechargeOrderActivity;
import com.bradevik.oil.activity.MyTicketBagActivity;
import com.bradevik.oil.activity.MyWalletActivity;
import com.bradevik.oil.activity.PlusCardActivateNowActivity;
import com.bradevik.oil.activity.PlusCardBuyNowActivity;
import com.bradevik.oil.activity.PlusCardRecordActivity;
import com.bradevik.oil.activity.SetActivity;
import com.bradevik.oil.adapter.GuessLikeAdapter;
import com.bradevik.oil.base.BaseFragment;
import com.bradevik.oil.bean.GuessLikeBean;
import com.bradevik.oil.bean.UserInfo;
import com.bradevik.oil.evenbus.EventBean;
import com.bradevik.oil.fragment.home.ClickTo;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.SPFileUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;
import com.bradevik.oil.view.CustomListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my)
public class MyFragment extends BaseFragment {

    @ViewInject(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;
    @ViewInject(R.id.scroll_view)
    ScrollView scroll_view;
    @ViewInject(R.id.bt_card_activate)
    Button btCardActivate;
    @ViewInject(R.id.bt_buy_now)
    Button btBuyNow;
    @ViewInject(R.id.rl_title)
    RelativeLayout rlTitle;
    @ViewInject(R.id.rl_title_hide)
    RelativeLayout titleHide;
    @ViewInject(R.id.iv_set)
    ImageView ivSet;
    @ViewInject(R.id.iv_set_hide)
    ImageView ivSetHide;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.iv_user_head)
    SimpleDraweeView ivUserHead;
    @ViewInject(R.id.iv_plus_vip)//PLUS会员
    ImageView ivPlusVip;
    @ViewInject(R.id.iv_xlk_vip)//县乐卡会员
    ImageView ivXlkVip;
    @ViewInject(R.id.iv_register_vip)//注册会员
    ImageView registerVip;
    @ViewInject(R.id.custom_list_view)
    CustomListView customListView;

    @ViewInject(R.id.tv_user_name)
    TextView tvUserName;
    @ViewInject(R.id.tv_balance)
    TextView tvBalance;
    @ViewInject(R.id.gridView)
    GridView gridView;

    @ViewInject(R.id.rl_ticket_bag)
    RelativeLayout rlTicketBag;
    @ViewInject(R.id.rl_my_wallet)
    RelativeLayout rlMyWallet;

    //========我的订单
    @ViewInject(R.id.rl_taobao_order)
    RelativeLayout rlTaobaoOrder;
    @ViewInject(R.id.rl_jingdong)
    RelativeLayout rlJingdongOrder;
    @ViewInject(R.id.rl_pinduoduo)
    RelativeLayout rlPinduoduoOrder;
    @ViewInject(R.id.rl_weipinhui)
    RelativeLayout rlWeipinhuiOrder;

    @ViewInject(R.id.rl_my_apply)
    RelativeLayout rlMyApply;
    @ViewInject(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;//本Fragment刷新控件

    @ViewInject(R.id.appbar)
    AppBarLayout mAppBarLayout;


    /**
     * The adapter holds this same list instance, so it is only ever cleared or appended to in
     * place and then the adapter is notified; replacing the list would leave the adapter showing
     * the old one.
     */
    List<GuessLikeBean> guessLikeList = new ArrayList<>();
    private GuessLikeAdapter guessLikeAdapter;
    /**
     * One-based page number sent as "page". It is reset to 1 by init and refresh and incremented
     * by the scroll listener before each load-more request.
     */
    private int page = 1;

    String total;
    /**
     * Stays 0.0 until a user info response succeeds; the balance tap passes it on as the "quota"
     * extra.
     */
    private double quota;//plus额度
    private Intent intent;
    private ProgressDialog progressDialog;//网络加载对话框


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        L.d("----------onAttach------------");
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.d("----------onViewCreated------------");
        // The registration is undone in onDestroyView and onDestroy, so events arrive only while
        // this instance is alive.
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * Order matters: both loaders call progressDialog.show(), so initDialog must run before them,
     * and onLoading must create guessLikeAdapter before loadGuessLiekData's callback notifies it.
     * init runs again on a "login" event, so each call builds a new dialog and adapter and
     * re-attaches every listener.
     */
    private void init() {
        initView();
        initDialog();
        loadUserInfo();
        // Drops items from an earlier session so a repeated init starts the list from page 1
        // again.
        clearData();//清除数据
        page = 1;
        onLoading();
        loadGuessLiekData();//加载猜你喜欢型数据
    }

    private void initDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.is_loading));
    }

    private void initView() {
        // Shows cached values at once; loadUserInfo overwrites them when the server responds.
        tvUserName.setText(SPFileUtils.getUserName());
        ivUserHead.setImageURI(SPFileUtils.getHeadUrl());
        L.d("----------initView------------"+"HeadUrl:"+SPFileUtils.getHeadUrl());
    }

    /**
     * Fades rlTitle from transparent to opaque white as the app bar collapses. For example, a
     * scroll range of 400 and an offset of -100 give dy 100, ratio 0.25 and alpha 63, and the
     * hidden title and settings icon appear only once dy passes 200. With a range of 0 the float
     * division gives NaN, which the int cast turns into alpha 0.
     */
    private void setAlpha() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int dy = Math.abs(verticalOffset);//离顶部的距离
                float maxOffset = Math.abs(appBarLayout.getTotalScrollRange());
                final int toolbarHeight = appBarLayout.getTotalScrollRange();//可滚动的总高度
                L.d("-----------dy:"+dy+"-------toolbarHeight:"+toolbarHeight);
                float ratio = dy / maxOffset;
                if (dy <= toolbarHeight) {
                    rlTitle.setBackgroundColor(Color.argb((int) (ratio * 255), 255, 255, 255));//更新Toolbar背景的透明度
                }
                int H = toolbarHeight / 2;
                L.d("------------22222222222222--------------"+"H:"+H);
                if (dy > H) {
                    ivSetHide.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    ivSetHide.setVisibility(View.INVISIBLE);
                    tvTitle.setVisibility(View.INVISIBLE);
                }
            }
        });

    }


    /**
     * xUtils binds every listed id to this one method; the switch picks the target activity by
     * view id.
     */
    @Event(value = {R.id.bt_card_activate, R.id.bt_buy_now,
            R.id.iv_set, R.id.iv_set_hide, R.id.rl_my_wallet, R.id.tv_balance,
            R.id.rl_ticket_bag, R.id.rl_recharge_order,
            R.id.rl_taobao_order, R.id.rl_jingdong_order, R.id.rl_pinduoduo_order, R.id.rl_my_apply, R.id.rl_weipinhui_order})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_card_activate:
                startActivity(new Intent(getActivity(), PlusCardActivateNowActivity.class));
                break;
            case R.id.bt_buy_now:
                startActivity(new Intent(getActivity(), PlusCardBuyNowActivity.class));
                break;
            case R.id.iv_set:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.iv_set_hide:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.rl_my_wallet:
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.tv_balance:
                // Because a switch block is one scope, this local intent is also the variable the
                // order cases below assign to.
                Intent intent = new Intent(getActivity(), PlusCardRecordActivity.class);
                intent.putExtra("quota", quota);
                startActivity(intent);
                break;
            case R.id.rl_ticket_bag:
                startActivity(new Intent(getActivity(), MyTicketBagActivity.class));
                break;
            case R.id.rl_recharge_order:
                startActivity(new Intent(getActivity(), MyRechargeOrderActivity.class));
                break;
            case R.id.rl_my_apply:
                ToastUtil.showToast(getContext(), "敬请期待");
                break;

            //宝报类型1：淘宝，2：京东，3：拼多多，4：唯品会
            case R.id.rl_taobao_order:
                // orderType is sent as a String ("1" to "4"), not an int, so the receiver has to
                // read it as a string extra.
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("orderType", "" + 1);
                startActivity(intent);
                break;
            case R.id.rl_jingdong_order:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("orderType", "" + 2);
                startActivity(intent);
                break;
            case R.id.rl_pinduoduo_order:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("orderType", "" + 3);
                startActivity(intent);
                break;
            case R.id.rl_weipinhui_order:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("orderType", "" + 4);
                startActivity(intent);
                break;
        }

    }

    /**
     * Only empties the list and does not notify the adapter; in init a fresh adapter is bound
     * right after this.
     */
    public void clearData() {
        guessLikeList.clear();
    }

    /**
     * 加载猜你喜欢数据
     */
    @SuppressLint("NewApi")
    private void loadGuessLiekData() {
        // Offline: the pull spinner is stopped and a toast shown, and no request is sent.
        if (!NetUtils.isNetAvailable(getActivity())) {
            swipeRefresh.setRefreshing(false);
            ToastUtil.showToast(getContext(), R.string.net_is_not_available);
            return;
        }
        String url = Constants.URL_MY_GUESS_LIKE_ORDER;
        HashMap<String, Object> map = new HashMap<>();
        // Page size is Constants.size; the scroll listener asks for more only once at least that
        // many items are held.
        map.put("pageSize", Constants.size);
        map.put("page", page);//加载第几页数据
        // Both loaders share this dialog, so whichever response arrives first dismisses it for
        // both.
        progressDialog.show();
        XNetUtils.getInstance().post(url, map, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean success) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                L.d("------猜你喜欢---------res:" + res);
                if (swipeRefresh.isRefreshing()) { //swipeRefresh是否正在刷新
                    swipeRefresh.setRefreshing(false);
                }

                // Results are parsed and shown only when success is true. Any other response only
                // stops the spinners.
                if (success) {
                    // The response is expected to be a JSON array of GuessLikeBean; new items go
                    // to the end so earlier pages stay in place.
                    List<GuessLikeBean> list = new Gson().fromJson(res, new TypeToken<ArrayList<GuessLikeBean>>() {
                    }.getType());
                    guessLikeList.addAll(list);
                    guessLikeAdapter.notifyDataSetChanged();
                    // An empty later page means the end was reached.
                    if (page != 1 && list.size() == 0) {
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Wires the list view to the shared list and adds item clicks, the scroll handler (API 23 and
     * up only) and pull-to-refresh.
     */
    private void onLoading() {
        guessLikeAdapter = new GuessLikeAdapter(getContext(), guessLikeList);
        customListView.setAdapter(guessLikeAdapter);
        customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes guessLikeList directly, which matches the adapter because
                // both use the same list.
                GuessLikeBean guessLikeBean = guessLikeList.get(position);
                Double plus = 0.0;
                // If reading plus throws, plus stays 0.0 and the click still goes through.
                try {
                    plus = guessLikeBean.getPlus();
                } catch (Exception e) {
                }
                // The type is compared as text, so this works whatever type getType returns; type
                // 2 passes the goods URL, every other type passes the goods id.
                if ("2".equals("" + guessLikeBean.getType())) {//京东
                    ClickTo.toOther((MainActivity) getActivity(), guessLikeBean.getType() + "", guessLikeBean.getGoodsUrl(), guessLikeBean.getCouponUrl(), plus);
                } else {
                    ClickTo.toOther((MainActivity) getActivity(), guessLikeBean.getType() + "", guessLikeBean.getGoodsId(), guessLikeBean.getCouponUrl(), plus);
                }
            }
        });

        // View.setOnScrollChangeListener exists only from API 23, so older devices get no title
        // fade and no load-more on scroll, only pull-to-refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    L.d("---------scrollY:" + scrollY);
                    // Past 44 pixels of scroll, the overlay title bar replaces the plain settings
                    // icon.
                    if (scrollY > 44) {
                        titleHide.setVisibility(View.VISIBLE);
                        ivSet.setVisibility(View.INVISIBLE);
                    } else {
                        titleHide.setVisibility(View.GONE);
                        ivSet.setVisibility(View.VISIBLE);
                    }

                    int dy = Math.abs(scrollY);//离顶部的距离
                    // The fade runs over the first 200 pixels: scrollY 100 gives ratio 0.5 and
                    // alpha 127, while scrollY 300 is clamped to 200 and gives 255.
                    final int toolbarHeight = 200;//背景渐变的滚动距离
                    L.d("-----------dy:" + dy + "-------toolbarHeight:" + "44");
                    if (dy > toolbarHeight) dy = toolbarHeight;
                    float ratio = (float) (dy) / toolbarHeight;
                    titleHide.setBackgroundColor(Color.argb((int) (ratio * 255), 255, 255, 255));//更新Toolbar背景的透明度

                    // The ScrollView's single child is its full content, so its height is the
                    // total scrollable height.
                    View mChildView = scroll_view.getChildAt(0);
                    // 滑到底部时加载下一页
                    if (guessLikeList != null && guessLikeList.size() >= Constants.size && scroll_view.getHeight() + scroll_view.getScrollY() == mChildView.getHeight()) {
                        page++;
                        L.d("----------------上拉加载数据----setOnScrollListener---------page:" + page);
                        loadGuessLiekData();
                    }

                }
            });
        }

        // Reloads the profile and restarts paging; the list is cleared and the adapter notified
        // first, so old rows vanish before the new page arrives.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserInfo();
                page = 1;
                guessLikeList.clear();
                guessLikeAdapter.notifyDataSetChanged();
                L.d("----------------加载数据----onRefresh---------page:" + page);
                loadGuessLiekData();
            }

        });
    }

    /**
     * Changes titleHide's background alpha in place. The cast throws ClassCastException if the
     * background is not a ColorDrawable, and mutate keeps the alpha change from reaching other
     * drawables that share the same state.
     */
    private void alphaTitle(int alpha) {
        //背景须为ColorDrawable
        ColorDrawable colorDrawable = (ColorDrawable) titleHide.getBackground();
        Drawable mDrawable = colorDrawable.mutate();
        mDrawable.setAlpha(alpha);
    }

    /**
     * 加载用户信息
     */
    @SuppressLint("NewApi")
    private void loadUserInfo() {
        // Offline: only a toast is shown; unlike loadGuessLiekData, there is no refresh spinner to
        // stop here.
        if (!NetUtils.isNetAvailable(getActivity())) {
            ToastUtil.showToast(getContext(), R.string.net_is_not_available);
            return;
        }
        String url = Constants.URL_USER_INFO;
        HashMap<String, Object> map = new HashMap<>();
        // The stored login token identifies the user to the server.
        map.put("token", SPFileUtils.getToken());
        progressDialog.show();

        XNetUtils.getInstance().post(url, map, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean success) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                L.d("------loadUserInfo---------res:" + res);
                if (success) {
                    UserInfo userInfo = new Gson().fromJson(res, UserInfo.class);
                    SPFileUtils.setServiceTel(userInfo.getCustomerServicePhone());//客服电话同步
                    tvUserName.setText(userInfo.getAppUserInfo().getUserName());
                    // Sex code 0 is stored as an empty string, 1 as 男 and any other value as 女
                    // (for example, 2 gives 女).
                    SPFileUtils.setSex((userInfo.getAppUserInfo().getSex() == 0) ? "" : ((userInfo.getAppUserInfo().getSex() == 1) ? "男" : "女"));
                    String headUrl = userInfo.getAppUserInfo().getHeadUrl();
                    if (!TextUtils.isEmpty(headUrl)) {
                        // Strips every backslash, so escaped slashes such as "\/" become "/"
                        // before the URL is cached.
                        headUrl = headUrl.replace("\\", "");
                        SPFileUtils.setHeadUrl(headUrl);
                        // The avatar is read back from SPFileUtils so the view and the cache
                        // agree; an empty headUrl leaves the previous avatar showing.
                        ivUserHead.setImageURI(SPFileUtils.getHeadUrl());
                    }

                    // A PLUS member sees the PLUS badge; everyone else sees the registered-member
                    // badge.
                    if (userInfo.getPlus().isIfMember()) {
                        ivPlusVip.setVisibility(View.VISIBLE);
                        registerVip.setVisibility(View.GONE);
                    } else {
                        registerVip.setVisibility(View.VISIBLE);
                        ivPlusVip.setVisibility(View.GONE);
                    }
                    quota = userInfo.getPlus().getBalance();//plus额度
                    // The double is concatenated as is, so a quota of 50 is shown as
                    // "PLUS额度：50.0元".
                    tvBalance.setText("PLUS额度：" + quota + "元");
                    SPFileUtils.setInvitationCode(userInfo.getAppUserInfo().getInviteCode() + "");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d("----------onResume------------");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("----------onDestroy------------");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.d("---------onDestroyView-------------");
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBean messageEvent) {
        String msg = "onEventMainThread收到了消息：" + messageEvent.getMsg();
        switch (messageEvent.getMsg()) {
            case "login"://用户登录后发送通知此本页面初始化
                init();
                break;
            case "setInfo":
                loadUserInfo();
                break;
            case "支付成功":
                loadUserInfo();
                break;
            case "alipaySuccess":
                loadUserInfo();
                break;
            case "plusActivate"://激活成功
                loadUserInfo();
                break;
        }

    }

}
