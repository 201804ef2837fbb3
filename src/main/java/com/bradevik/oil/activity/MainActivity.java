/*
 * Hosts the app's three main pages (home, VIP plus, my) in a ViewPager with a tab bar whose
 * highlight follows the selected page. Opening the "my" page while logged out launches
 * LoginActivity. A static instance lets other code call setPos. An EventBus subscriber jumps to
 * the home page when it receives the message "1". The back key exits the whole process on a second
 * press within two seconds. On Android 6.0 and later, three dangerous permissions are requested at
 * startup.
 */
package com.bradevik.oil.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevik.oil.R;
import com.bradevik.oil.adapter.ViewPagerAdapter;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.evenbus.EventBean;
import com.bradevik.oil.fragment.HomeFragment;
import com.bradevik.oil.fragment.MyFragment;
import com.bradevik.oil.fragment.PlusVIPFragment;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.SPFileUtils;
import com.bradevik.oil.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    /**
     * The main screen Android shows, set in onCreate and cleared in onDestroy
     */
    private static volatile MainActivity instance;

    /**
     * The activity Android created and shows, so setPos reaches its views; null while there is none.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    @ViewInject(R.id.viewpager)
    ViewPager viewpager;
    @ViewInject(R.id.tv_tab_home)
    TextView tvTabHome;
    @ViewInject(R.id.rl_home)
    RelativeLayout rlHome;
    @ViewInject(R.id.tv_tab_vip_plus)
    TextView tvTabVipPlus;
    @ViewInject(R.id.rl_vip_plus)
    RelativeLayout rlVipPlus;
    @ViewInject(R.id.tv_tab_my)
    TextView tvTabMy;
    @ViewInject(R.id.rl_my)
    RelativeLayout rlMy;
    HomeFragment homeFragment;
    @Subscribe
    public void onEventMainThread(EventBean eventBean){
        String msg = eventBean.getMsg();
        if("1".equals(msg)){
            setPos(0);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Set after initView, so a caller using getInstance().setPos finds the ViewPager's adapter
        // already in place.
        instance = this;
        EventBus.getDefault().register(this);

        L.d("--------MainActivity-------------activity:"+getIntent().getStringExtra("activity"));
        // 版本判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        }
    }

    private void initView() {
        // Kept in a field, unlike the other two fragments; list order fixes the page indices 0
        // home, 1 VIP plus, 2 my.
        homeFragment = new HomeFragment();
        PlusVIPFragment plusVipFragment = new PlusVIPFragment();
        MyFragment myFragment = new MyFragment();

        List<Fragment> list = new ArrayList<>();
        list.add(homeFragment);
        list.add(plusVipFragment);
        list.add(myFragment);

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list);

        viewpager.setAdapter(viewPagerAdapter);

        // With three pages, a limit of 3 keeps every fragment alive, so swiping does not recreate
        // their views.
        viewpager.setOffscreenPageLimit(3);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int p) {


                // 未登录时切到“我的”页先跳转登录
                if(2==p&&!SPFileUtils.getLoginState()){
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("activity", "homeLogin");
                    startActivity(intent);
                }


                setBg(p);
                L.d("-------------------p:"+p);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }


        });
    }

    /**
     * 设置背景
     *
     * @param position
     */
    private void setBg(int position) {
        //设置默认颜色
        tvTabHome.setTextColor(getResources().getColor(R.color.font_tab_black));
        // Every tab is reset to the plain color and icon first, so only the selected one ends up
        // highlighted; a position outside 0 to 2 leaves all three plain.
        tvTabVipPlus.setTextColor(getResources().getColor(R.color.font_tab_black));
        tvTabMy.setTextColor(getResources().getColor(R.color.font_tab_black));

        tvTabMy.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_my), null, null);
        tvTabVipPlus.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_plus), null, null);
        tvTabHome.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_home), null, null);
        switch (position) {
            case 0:
                tvTabHome.setTextColor(getResources().getColor(R.color.font_tab_red));
                tvTabHome.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_home_s), null, null);
                break;
            case 1:
                tvTabVipPlus.setTextColor(getResources().getColor(R.color.font_tab_red));
                tvTabVipPlus.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_plus_s), null, null);
                break;
            case 2:
                tvTabMy.setTextColor(getResources().getColor(R.color.font_tab_red));
                tvTabMy.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_my_s), null, null);
                break;

        }

    }


    @Event({R.id.rl_home, R.id.rl_vip_plus, R.id.rl_my})
    private void onClick(View view) {
        L.d("--------MainActivity-------------onClick:"+view.getId());
        switch (view.getId()) {
            case R.id.rl_home:
                // The home and VIP tabs rely on onPageSelected for the highlight; it fires only
                // when the page actually changes.
                viewpager.setCurrentItem(0);

                break;

            case R.id.rl_my:
                // Logged out, only LoginActivity opens and the current page stays put.
                if (!SPFileUtils.getLoginState()) {
                    Intent intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                } else {
                    viewpager.setCurrentItem(2);
                    // Called directly because onPageSelected does not fire when page 2 is already
                    // current.
                    setBg(2);
                }
                break;

            case R.id.rl_vip_plus:
                viewpager.setCurrentItem(1);
                break;

        }
    }
    public void setPos(int position) {
        // No setBg here; the highlight updates through onPageSelected when the page changes.
        viewpager.setCurrentItem(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the reference only if it still points to this activity, so destroying an older
        // instance does not wipe a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Static, so the flag outlives this activity; it is set on the main thread and reset from the
     * Timer's thread.
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super.onKeyDown is not called for any key, and every key returns false; back presses
            // go to exitByDoubleClick.
            exitByDoubleClick();
        }
        return false;
    }

    private void exitByDoubleClick() {
        if (!isExit) {
            // First press: set the flag and show a hint. A second press within 2000 ms then
            // reaches the else branch and kills the process.
            isExit = true;
            ToastUtil.showToast(this, "再按一次退出程序");
            new Timer().schedule(new TimerTask() {
                public void run() {
                    isExit = false;
                }
            }, 2000);//2秒内没有再按返回键则重置退出标记
        } else {
            //退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    // 申请权限请求码

    private static final int PERMISSIONS_CODE = 1;

    // 需要申请的危险权限

    private static final String[] PERMISSIONS = new String[]{

            "android.permission.READ_PHONE_STATE",

            "android.permission.WRITE_EXTERNAL_STORAGE",

            "android.permission.CAMERA"
    };

    /**
     * Requested with code PERMISSIONS_CODE, and only from onCreate on API 23 and later.
     */
    private void requestPermission() {
        // Android6.0申请权限

        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_CODE);
    }


}
