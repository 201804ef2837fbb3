/*
 * Routes a product tap from the home list to an external shopping app or web view, after checking
 * login state, network and the user's plus balance. toOther stores the activity, shows the
 * progress dialog and asks the user-info endpoint for the balance. Only if the item's back value
 * fits within that balance does getData request the goods link for the item's type. The reply is
 * opened through the Kepler web-view service for type "2", or as an ACTION_VIEW URI for types "3"
 * and "4" when the target package is installed. getData and jd read the activity that the latest
 * toOther call stored, so toOther must run first.
 */
package com.bradevik.oil.fragment.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.bradevik.oil.R;
import com.bradevik.oil.activity.LoginActivity;
import com.bradevik.oil.activity.PlusCardBuyNowActivity;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.JdBean;
import com.bradevik.oil.bean.PddUrlData;
import com.bradevik.oil.bean.UserInfo;
import com.bradevik.oil.bean.WphUrlBean;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.SPFileUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;

import java.util.HashMap;
import java.util.Map;

public class ClickTo {

    /**
     * Set on each toOther call and read later by the network and Kepler callbacks, so a second tap
     * before the first reply arrives makes both replies use the newer activity.
     */
    static BaseActivity activity;

    /**
     * Entry point for a tap. back is the item's plus value; if it exceeds the plus balance from
     * the user-info reply, the buy-card screen opens instead of the item.
     */
    @SuppressLint("NewApi")
    public static void toOther(BaseActivity activity, String type, String goodId, String couponUrl, double back) {
        ClickTo.activity = activity;
        if (!SPFileUtils.getLoginState()) {
            ClickTo.activity.startActivity(new Intent(ClickTo.activity, LoginActivity.class));
            ToastUtil.showToast(ClickTo.activity, "请登录！");
            return;

        }
        if (!NetUtils.isNetAvailable(ClickTo.activity)) {
            ToastUtil.showToast(ClickTo.activity, R.string.net_is_not_available);
            return;

        }
        activity.progressDiaShow();
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", SPFileUtils.getToken());
        // The dialog shown just above stays up through this request and through getData's request,
        // and is dismissed where the flow ends.
        XNetUtils.getInstance().post(Constants.URL_USER_INFO, map, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String result, boolean success) {
                if (success) {
                    UserInfo userInfo = new Gson().fromJson(result, UserInfo.class);
                    // Equal values pass: back 5.0 with a balance of 5.0 loads the link, while a
                    // balance of 3.0 opens PlusCardBuyNowActivity.
                    if (back <= userInfo.getPlus().getBalance()) {
                        getData(goodId, type, couponUrl);
                    } else {
                        ClickTo.activity.progressDiaDissmiss();
                        ClickTo.activity.startActivity(new Intent(ClickTo.activity, PlusCardBuyNowActivity.class));
                    }

                } else {
                    ClickTo.activity.progressDiaDissmiss();
                }
            }
        });

    }

    /**
     * Second step of toOther, reached only after the balance check; the dialog is still showing,
     * so the offline branch dismisses it before returning.
     */
    @SuppressLint("NewApi")
    private static void getData(String goodId, final String type, String couponUrl) {
        if (!NetUtils.isNetAvailable(activity)) {
            activity.progressDiaDissmiss();
            ToastUtil.showToast(activity, R.string.net_is_not_available);
            return;

        }
        Map<String, String> map = new HashMap<>();
        map.put("couponUrl", couponUrl);
        map.put("goodId", goodId);
        map.put("userId", SPFileUtils.getUserID());
        map.put("deviceType", "1");
        map.put("type", type);

        XNetUtils.getInstance().postJson2(Constants.GET_GOOD_URL, map, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String result, boolean success) {
                if (success) {

                    Intent intent = new Intent();
                    switch (type) {

                        // Type "1" only closes the dialog and opens nothing.
                        case "1":

                            activity.progressDiaDissmiss();

                            break;
                        case "2":
                            //京东

                            JdBean jdBean = new Gson().fromJson(result, JdBean.class);

                            // The dialog is not dismissed here; jd's status callback does that
                            // once the Kepler service reports back.
                            jd(activity, jdBean.getShortUrl());

                            break;

                        case "3":
                            //拼多多

                            activity.progressDiaDissmiss();

                            // The package check runs before parsing, so when the app is missing
                            // the reply is ignored and only a toast is shown.
                            if (checkHasInstalledApp(activity, "com.xunmeng.pinduoduo")) {

                                PddUrlData pddUrlData = new Gson().fromJson(result, PddUrlData.class);


                                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(pddUrlData.getSchemaUrl()));
                                activity.startActivity(intent1);
                            } else {
                                ToastUtil.showToast(activity, "未安装");
                            }
                            break;
                        case "4":
                            //唯品会

                            activity.progressDiaDissmiss();


                            if (checkHasInstalledApp(activity, "com.achievo.vipshop")) {

                                WphUrlBean wphUrlBean = new Gson().fromJson(result, WphUrlBean.class);

                                Uri url = Uri.parse(wphUrlBean.getDeeplinkUrl());

                                Intent intent1 = new Intent(Intent.ACTION_VIEW, url);
                                activity.startActivity(intent1);
                            } else {
                                ToastUtil.showToast(activity, "未安装");
                            }

                            break;
                    }


                } else {
                    activity.progressDiaDissmiss();
                }
            }
        });

    }

    /**
     * Opens the short URL through the Kepler web-view service with an empty attach parameter; its
     * listener is where the dialog from toOther is closed for type "2".
     */
    private static void jd(final Context context, String jdUrl) {
        L.d("---jdUrl", jdUrl);
        KeplerAttachParameter keplerAttachParamer = new KeplerAttachParameter();

        OpenAppAction openAppAction = new OpenAppAction() {
            @Override
            public void onStatus(int status, String url) {

                // Dismissed for every status. Only status 3, logged as not installed, also shows a
                // toast; the other listed statuses are only logged.
                activity.progressDiaDissmiss();
                if (status == 3) {
                    ToastUtil.showToast(context, "未安装");
                    L.d("---jd", "未安装");

                } else if (status == 4) {
                    L.d("---jd", "不在白名单");
                } else if (status == 2) {
                    L.d("---jd", "协议错误");
                } else if (status == 0) {
                    L.d("---jd", "呼京东成功");
                }


            }


        };
        KeplerApiManager.getWebViewService().openAppWebViewPage(context, jdUrl, keplerAttachParamer, openAppAction);
    }

    /**
     * Reports whether pkgName is installed by asking the package manager for its info. A
     * NameNotFoundException or any RuntimeException gives false, and the returned info is
     * discarded.
     */
    public static boolean checkHasInstalledApp(@NonNull Context context, String pkgName) {

        final PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_GIDS);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
