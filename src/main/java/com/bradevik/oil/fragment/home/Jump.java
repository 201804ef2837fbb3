/*
 * Routes a home-screen entry to its destination by jumpType: 1 opens WebActivity with the name and
 * url, 2 picks a screen by the type string and passes jumpValue, name and url as extras, and 3
 * shows a "敬请期待" toast. Each branch starts screens or shows toasts through one static context, so
 * init must be called before jump. The PLUS branch also casts that context to MainActivity.
 */
package com.bradevik.oil.fragment.home;

import android.content.Context;
import android.content.Intent;

import com.bradevik.oil.activity.GoodsActivityActivity;
import com.bradevik.oil.activity.GoodsHighCommissionActivity;
import com.bradevik.oil.activity.GoodsRebateActivity;
import com.bradevik.oil.activity.MainActivity;
import com.bradevik.oil.activity.TTOptimizationActivity;
import com.bradevik.oil.bean.HomeBean;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.ToastUtil;

public class Jump {
    /**
     * Set only by init and shared by jump and jumpToWeb; it keeps whatever context was passed
     * until init is called again.
     */
    static Context mContext;
    HomeBean homeBean;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Any other jumpType, and any unmatched type under case 2, does nothing beyond the log line.
     * When jumpType is 2, type must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    public static void jump(int jumpType, String type, String jumpValue, String url, String name) {
        L.d("-------类型----jumpType:" + jumpType);
        switch (jumpType) {
            case 1:
                jumpToWeb(name, url);
                break;
            case 2:
                switch (type) {
                    case "platform":
                        Intent intent = new Intent(mContext, GoodsRebateActivity.class);
                        intent.putExtra("jumpValue", jumpValue);
                        intent.putExtra("name", name);
                        intent.putExtra("url", url);
                        mContext.startActivity(intent);
                        break;
                    case "platform_category":
                        Intent intent1 = new Intent(mContext, GoodsHighCommissionActivity.class);
                        intent1.putExtra("jumpValue", jumpValue);
                        intent1.putExtra("name", name);
                        intent1.putExtra("url", url);
                        mContext.startActivity(intent1);
                        break;
                    case "activity":
                        Intent intent2 = new Intent(mContext, GoodsActivityActivity.class);
                        intent2.putExtra("jumpValue", jumpValue);
                        intent2.putExtra("name", name);
                        intent2.putExtra("url", url);
                        // Only this branch adds a type extra, fixed to "activity".
                        intent2.putExtra("type", "activity");
                        mContext.startActivity(intent2);
                        break;
                    case "category":
                        // Unlike the other branches, no url extra is sent here.
                        Intent intent3 = new Intent(mContext, TTOptimizationActivity.class);
                        intent3.putExtra("jumpValue", jumpValue);
                        intent3.putExtra("name", name);
                        mContext.startActivity(intent3);
                        break;
                    // PLUS opens the PLUS tab of the MainActivity held by init; an unknown type is
                    // ignored.
                    case "PLUS":
                        ((MainActivity) mContext).setPos(1);
                        break;
                }
                break;
            case 3:
                ToastUtil.showToast(mContext, "敬请期待");
                break;
        }
    }

    /**
     * WebActivity reads back the "url" and "name" extras under these same keys.
     */
    private static void jumpToWeb(String name, String url) {
        Intent web = new Intent(mContext, WebActivity.class);
        web.putExtra("url", url);
        web.putExtra("name", name);
        mContext.startActivity(web);
    }
}
