/*
 * Handles sign-in either by phone number with an SMS code or by WeChat authorization, and both
 * paths end in the same login request. A tap on the code button validates the number and posts it;
 * on success, a Handler counts down once a second and keeps the button disabled. The login button
 * validates the number and the code and calls loadLogin, and a code delivered as an EventBeanCode
 * through EventBus calls it too. A successful response either opens LoginBindPhoneActivity or
 * stores the user through SPFileUtils, posts a login event and closes. onDestroy removes the
 * EventBus registration, the broadcast receiver and the countdown messages set up earlier.
 */
package com.bradevik.oil.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bradevik.oil.R;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.LoginBean;
import com.bradevik.oil.evenbus.EventBean;
import com.bradevik.oil.evenbus.EventBeanCode;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.AccountValidatorUtil;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.SPFileUtils;
import com.bradevik.oil.utils.SystemInfoUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.my_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.et_yzm_code)
    EditText etYzmCode;
    @ViewInject(R.id.tv_yzm_code)
    TextView tvYzmCode;
    @ViewInject(R.id.et_phone)
    EditText etPhone;
    @ViewInject(R.id.bt_login)
    Button btLogin;
    @ViewInject(R.id.ll_vx_login)
    LinearLayout lVxLogin;

    @ViewInject(R.id.iv_delete)
    ImageView ivDelete;

    @ViewInject(R.id.ll_agreement)
    LinearLayout llAgreement;

    String fromTtyp;
    private ProgressDialog progressDialog;
    /**
     * Created in initVx and used by both the click handler and the broadcast receiver, so onCreate
     * must call initVx before any tap reaches it.
     */
    private IWXAPI api;
    /**
     * Kept so that onDestroy can unregister the receiver created in initVx.
     */
    private BroadcastReceiver wxReceiver;
    /**
     * Sent as isBind in the WeChat login request; it is private and never reassigned in this
     * class, so that request always carries false.
     */
    private boolean isBind = false;

    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering lets onEventMainThread receive EventBeanCode events; onDestroy unregisters
        // again.
        EventBus.getDefault().register(this);

        initView();
        initValue();
        initDialog();
        initVx();
    }

    private void initValue() {
        context=LoginActivity.this;
    }

    private void initVx() {
        // Requests storage permission if missing; the answer arrives later in
        // onRequestPermissionsResult and does not hold up the rest of setup.
        checkPermission();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        //监听广播：第三方应用注册到微信
        registerReceiver(wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private void initView() {
        tvTitle.setText("登录");

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the field is empty the clear icon becomes INVISIBLE rather than GONE, so it
                // keeps its space and the layout does not shift.
                if (s.length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.is_loading));
    }


    @Event(value = {R.id.tv_yzm_code, R.id.bt_login,R.id.ll_vx_login,R.id.rl_back,R.id.iv_delete
            ,R.id.tv_user_service,R.id.tv_user_agreement},type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete://清空登录号
                etPhone.setText("");
                break;
            case R.id.rl_back://返回
                this.finish();
                break;
            case R.id.ll_vx_login://vx授权登陆
                L.e("-------ll_vx_login------");
                // Sends a WeChat authorization request with the snsapi_userinfo scope;
                // onEventMainThread, which handles EventBeanCode events, logs in with the code
                // such an event carries.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";//应用自定义
                api.sendReq(req);
                break;
            case R.id.tv_yzm_code://获取验证码
                // Hides the soft keyboard before the number is validated.
                keyboard(context);
                // Spaces are removed anywhere in the input, so "139 1234 5678" is checked as
                // "13912345678"; the result must then pass AccountValidatorUtil.isMobile.
                String phone = etPhone.getText().toString().replace(" ", "");
                if ("".equals(phone.trim())) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (AccountValidatorUtil.isMobile(phone)) {
                    L.e("-----------------get---start----phone:" + phone);
                    loadPhoneYZM(phone);
                } else {
                    Toast.makeText(getApplicationContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_login://登录
                L.e("-------bt_login------");

                String phoneCode = etPhone.getText().toString().replace(" ", "");
                String yzmCode = etYzmCode.getText().toString().trim();
                if("".equals(phoneCode)){
                    Toast.makeText(getApplicationContext(),"请输入手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(yzmCode)) {
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(AccountValidatorUtil.isMobile(phoneCode)) {
                    // Codes longer than six characters are rejected here, and shorter ones are
                    // sent as typed.
                    if (yzmCode.length()>6) {
                        Toast.makeText(getApplicationContext(), "验证码最大长度为6位", Toast.LENGTH_SHORT).show();
                    } else {
                        // Phone login sends the Android ID as the device number, isBind false,
                        // login type "phone", an empty oauth type and the OS version.
                        loadLogin(yzmCode, SystemInfoUtils.getAndroidId(context),
                                false, "phone", "", phoneCode, SystemInfoUtils.getAndroidSystemVersion());
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"手机号格式不正确",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_user_agreement://用户协议
                Intent agreement=new Intent(this,AgreementForActivity.class);
                startActivity(agreement);
                break;
            case R.id.tv_user_service://服务协议
                Intent service=new Intent(this,UserServiceForActivity.class);
                startActivity(service);
                break;
        }
    }

    /**
     * Seconds left in the code countdown; 0 means no countdown is running, which both loadPhoneYZM
     * and handler check.
     */
    private int time = 0; //倒计时间

    /**
     * 获取验证码
     */
    @SuppressLint("NewApi")
    public void loadPhoneYZM(String phoneNo) {

        // The offline check returns before the dialog is shown, so nothing is left to dismiss.
        if (!NetUtils.isNetAvailable(this)) {
            Toast.makeText(this, R.string.net_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("phoneNo", phoneNo);

        progressDialog.show();

        XNetUtils.getInstance().post(Constants.URL_GET_YZM, params, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean isSuccess) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                L.d("------获取验证码---------res:" + res);

                // isSuccess comes from XNetUtils; on failure the code button is re-enabled so the
                // user can ask again.
                if (isSuccess) {

                    ToastUtil.showToast(context, "发送成功");
                    tvYzmCode.setEnabled(false);
                    // Starts a countdown only when none is running: the label shows 60S at once,
                    // time becomes 59 and the first tick is queued one second later.
                    if (time == 0) {

                        tvYzmCode.setText("60S");
                        time = 59;
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        Toast.makeText(getApplicationContext(), "验证码已经发送了，请耐心等待", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    tvYzmCode.setEnabled(true);
                }
            }

        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick shows the remaining seconds and decrements (59S, 58S, down to 1S); the
            // tick that finds 0 re-enables and relabels the button, about 60 seconds after the
            // request succeeded.
            if (msg.what == 1) {
                if (time == 0) {
                    tvYzmCode.setEnabled(true);
                    tvYzmCode.setText("获取验证码");
                } else {
                    tvYzmCode.setText(time + "S");
                    time--;
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Moves focus from the phone field to editText and asks the input method to show its keyboard;
     * SHOW_IMPLICIT marks the request as one the user did not explicitly make.
     */
    private void showSoftKeyboard(EditText editText) {
        L.d("------获取验证码-------showSoftKeyboard--");
        etPhone.clearFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Writes the Android ID, the app and OS versions, both MAC addresses and the IP address to the
     * debug log.
     */
    private void getMac() {
        L.d("-------------识别码：" + SystemInfoUtils.getAndroidId(context));
        L.d("-------------APK版本名称:" + SystemInfoUtils.getAppVersionName(this));
        L.d("-------------设备版本名称:" + SystemInfoUtils.getAndroidSystemVersion());
        L.d("-------------mac地址(有线:" + SystemInfoUtils.getEthernetMacIdFromIp());
        L.d("-------------mac地址(无线):" + SystemInfoUtils.getWiFiMacId(this));
        L.d("-------------Ip地址:" + SystemInfoUtils.getIpAddress());
    }

    /**
     * 登陆请求
     *
     * @param code           验证码
     * @param equipmentNum   设备号
     * @param isBind         是否绑定
     * @param loginType      登录方式
     * @param oauthType      三方登录类型
     * @param phoneNo        电话号码
     * @param mSystemVersion 系统版本
     */
    private void loadLogin(String code, String equipmentNum, boolean isBind, String loginType,
                           String oauthType, String phoneNo, String mSystemVersion) {
        // Offline state is reported through ToastUtil here; as in loadPhoneYZM, no dialog or
        // request starts.
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("equipmentNum", equipmentNum);
        params.put("isBind", isBind);
        params.put("loginType", loginType);
        params.put("oauthType", oauthType);
        params.put("phoneNo", phoneNo);
        params.put("system", mSystemVersion);
        // unionId is always sent empty from this class; a unionId returned in the response is
        // passed on to LoginBindPhoneActivity instead.
        params.put("unionId", "");

        progressDialog.show();

        XNetUtils.getInstance().post(Constants.URL_LOGIN, params, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean isSuccess) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // the response carries the login token, so only the outcome is logged
                L.d("------登录---------isSuccess:" + isSuccess);

                if (isSuccess) {
                    // Gson maps the whole response body onto LoginBean; the code below expects
                    // getAppUserInfo() to return an object, since it is called without a null
                    // check.
                    LoginBean loginBean = new Gson().fromJson(res, LoginBean.class);
                    // An empty token together with an empty phone number means the account still
                    // needs a phone: the bind screen gets the oauth type and unionId, and this
                    // activity stays open. Every other outcome counts as logged in.
                    if (TextUtils.isEmpty(loginBean.getToken()) && TextUtils.isEmpty(loginBean.getAppUserInfo().getPhoneNo())) {
                        Intent intent = new Intent(context, LoginBindPhoneActivity.class);
                        intent.putExtra("oauthType", loginBean.getAppUserInfo().getOauthType());
                        intent.putExtra("unionId", loginBean.getAppUserInfo().getUnionId());
                        startActivity(intent);
                    }else {
                        // Stores the session fields through SPFileUtils; backslashes are stripped
                        // from the head URL, and an empty URL leaves the stored one unchanged.
                        SPFileUtils.setLoginState(true);
                        SPFileUtils.setToken(loginBean.getToken());
                        SPFileUtils.setPhone(loginBean.getAppUserInfo().getPhoneNo());
                        SPFileUtils.setUserName(loginBean.getAppUserInfo().getUserName());
                        SPFileUtils.setUserID(loginBean.getAppUserInfo().getId());
                        String headUrl=loginBean.getAppUserInfo().getHeadUrl();
                        if(!TextUtils.isEmpty(headUrl)){
                            SPFileUtils.setHeadUrl(headUrl.replace("\\",""));
                        }
                        // Sex 0 maps to an empty string, 1 maps to "男" and any other value maps to
                        // "女".
                        SPFileUtils.setSex(loginBean.getAppUserInfo().getSex()==0?"":
                                (loginBean.getAppUserInfo().getSex()==1? "男":"女"));
                        // Posts a "login" EventBean to EventBus subscribers before this screen
                        // closes.
                        EventBus.getDefault().post(new EventBean("login"));
                        Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                        finish();//登录成功，返回上一个页面
                    }

                }

            }
        });
    }

    /**
     * 收回键盘
     */
    public void keyboard(Context context) {
        if (context == null) {
            return;
        }
        // Casts context to Activity, so callers must pass an activity; nothing is hidden if the
        // window has no decor view yet or the view has no window token.
        View view = ((Activity) context).getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE only when it is not granted yet; the answer returns to
     * onRequestPermissionsResult under Constants.PERMISSIONS_REQUEST_STORAGE.
     */
    private void checkPermission() {

        //判断是否已经赋予权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSIONS_REQUEST_STORAGE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.PERMISSIONS_REQUEST_STORAGE: {
                // An empty results array means the request was interrupted, and it is treated the
                // same as a denial.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.getApplicationContext(), "Please give me storage permission!", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with onCreate: it unregisters from EventBus and the WeChat receiver, and drops
        // queued countdown ticks so handler stops touching views after destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(wxReceiver);
        handler.removeCallbacksAndMessages(null);
    }

    //vx授权方式登录
    @Subscribe
    public void onEventMainThread(EventBeanCode event) {
        String msg = "onEventMainThread收到了消息：" + event.getMsg();
        // the message is the WeChat authorization code, so it is not logged
        L.d("------onEventMainThread-------------");
        // Empty codes are ignored; otherwise login uses the code with type "wechat" and empty
        // device, oauth type, phone and system values.
        if (!TextUtils.isEmpty(event.getMsg()) ) {
            loadLogin(event.getMsg(), "", isBind, "wechat", "", "", "");
        }
    }

}
