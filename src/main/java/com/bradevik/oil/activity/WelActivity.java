/*
 * Splash screen that decides where to go next and, at the same time, refreshes the stored login
 * data. initData reads the "guide" flag: when it is set, MainActivity opens after a 2000 ms delay;
 * when it is unset, GuidePageActivity opens at once. loadUserInfo runs in either case. It posts
 * the stored token and saves the returned profile through SPFileUtils, or wipes the login fields
 * when the request fails.
 */
package com.bradevik.oil.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bradevik.oil.R;
import com.bradevik.oil.app.App;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.UserInfo;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.SPFileUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_wel)
public class WelActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setTitle(R.color.wel_title);
        loadUserInfo();
    }

    private void initData() {
        SharedPreferences sharedPreferences = App.getApp().getSharedPreferences("ytt_sp", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("guide", false)) {
            // The Handler is made on the UI thread here, so the delayed start of MainActivity and
            // the finish run there too.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(WelActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        } else {
            // No delay on this path: the guide screen replaces this one immediately.
            startActivity(new Intent(this, GuidePageActivity.class));
            finish();
        }
    }

    @SuppressLint("NewApi")
    private void loadUserInfo() {
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(this, R.string.net_is_not_available);
            return;
        }

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", SPFileUtils.getToken());
        XNetUtils.getInstance().post(Constants.URL_USER_INFO, paramsMap, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean isRequestSuccess) {
                L.d("------loadUserInfo-----用户信息----res:" + res);
                if (isRequestSuccess) {
                    UserInfo userInfo = new Gson().fromJson(res, UserInfo.class);
                    // The service tel is saved here; the user's own phone number is kept apart below.
                    SPFileUtils.setServiceTel(userInfo.getCustomerServicePhone());
                    // Sex code 0 is saved as empty, 1 as 男, and any other value as 女.
                    SPFileUtils.setSex((userInfo.getAppUserInfo().getSex() == 0 ? "" : (userInfo.getAppUserInfo().getSex() == 1 ? "男" : "女")));
                    String headImage = userInfo.getAppUserInfo().getHeadUrl();
                    if (!TextUtils.isEmpty(headImage)) {
                        // Backslashes are stripped before saving, so "a\/b.png" is stored as
                        // "a/b.png".
                        headImage = headImage.replace("\\", "");
                        SPFileUtils.setHeadUrl(headImage);
                    }
                    // The invite code is turned into text by string concatenation before saving.
                    SPFileUtils.setInvitationCode(userInfo.getAppUserInfo().getInviteCode() + "");
                    SPFileUtils.setLoginState(true);
                    SPFileUtils.setPhone(userInfo.getAppUserInfo().getPhoneNo());
                    SPFileUtils.setUserName(userInfo.getAppUserInfo().getUserName());
                    SPFileUtils.setUserID(userInfo.getAppUserInfo().getId());
                } else {
                    // A failed reply logs the user out: token, head image, name, id and phone are
                    // cleared, while service tel, sex and invitation code keep their old values.
                    SPFileUtils.setLoginState(false);
                    SPFileUtils.setToken("");
                    SPFileUtils.setHeadUrl("");
                    SPFileUtils.setUserName("");
                    SPFileUtils.setUserID("");
                    SPFileUtils.setPhone("");
                }
            }
        });
    }


}
