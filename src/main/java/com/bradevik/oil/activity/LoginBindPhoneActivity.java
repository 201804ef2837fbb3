/*
 * Binds a phone number to a third-party login and then logs the user in. The activity reads
 * oauthType and unionId from its launching intent. It requests an SMS code for the typed phone,
 * starting a 60-second countdown on the code button. It then posts the code, device info and those
 * extras to the login endpoint. On success it saves the returned account to SPFileUtils, posts a
 * "login" EventBus event and opens MainActivity. The progressDialog and the time/handler countdown
 * are shared by both request paths.
 */
package com.bradevik.oil.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bradevik.oil.R;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.LoginBean;
import com.bradevik.oil.evenbus.EventBean;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.AccountValidatorUtil;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.SPFileUtils;
import com.bradevik.oil.utils.SystemInfoUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.login_bind_phone)
public class LoginBindPhoneActivity extends BaseActivity {
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    /**
     * Both come from intent extras in initValue and are passed to loadLogin unchanged; either is
     * null if the caller did not supply it.
     */
    String oauthType;
    String unionId;

    @ViewInject(R.id.et_phone)
    EditText etPhone;
    @ViewInject(R.id.iv_delete)
    ImageView ivDelete;
    @ViewInject(R.id.et_yzm_code)
    EditText etYzmCode;
    @ViewInject(R.id.tv_yzm_code)
    TextView tvYzmCode;
    @ViewInject(R.id.bt_bind)
    Button btBind;


    /**
     * Assigned in initValue; the click handler, the network callbacks and keyboard() all read it.
     */
    private Context context;
    /**
     * Shown just before each POST and dismissed at the start of onSuccess; created in initDialog,
     * so requests must not start before onCreate finishes.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView only touches injected views and the watcher, so it can run before initValue
        // sets context and the extras.
        initView();
        initValue();
        initDialog();

    }

    private void initValue() {
        context=this;
        oauthType = getIntent().getStringExtra("oauthType");
        unionId = getIntent().getStringExtra("unionId");

    }

    private void initDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.is_loading));
    }

    private void initView() {
        tvTitle.setText("绑定手机号");
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon stays laid out but is hidden while the field is empty, so the
                // layout does not shift as text is typed.
                if (editable.length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.INVISIBLE);
                }
            }
        });


    }

    /**
     * Only ids matched by a case below do anything when clicked; tv_title has none.
     */
    @Event({R.id.iv_delete,R.id.rl_back, R.id.tv_title, R.id.tv_yzm_code, R.id.bt_bind})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_delete:
                etPhone.setText("");
                break;
            case R.id.rl_back:

                finish();
                break;
            case R.id.tv_yzm_code://获取验证码
                keyboard(context);
                //收起键盘
                String phone = etPhone.getText().toString().replace(" ", "");
                // After removing spaces, trim() also drops other leading or trailing whitespace,
                // so only truly blank input gets the "enter phone" toast.
                if ("".equals(phone.trim())) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (AccountValidatorUtil.isMobile(phone)) {
                    L.e("-----------------get---start----phone:" + phone);
                    loadPhoneYZM(phone);
                } else {
                    Toast.makeText(getApplicationContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.bt_bind:
                L.e("-------bt_login------");

                // Checks run in order: empty phone, empty code, phone format, then code length;
                // the first failure shows a toast and no request is sent.
                String phoneNo = etPhone.getText().toString().replace(" ", "");
                String yzmCode = etYzmCode.getText().toString().trim();
                if ("".equals(phoneNo)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if ("".equals(yzmCode)) {
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (AccountValidatorUtil.isMobile(phoneNo)) {
                    // Only codes longer than 6 characters are rejected here; shorter non-empty
                    // codes go to the server, with isBind true and loginType "phone".
                    if (yzmCode.length() > 6) {
                        Toast.makeText(getApplicationContext(), "验证码最大长度为6位", Toast.LENGTH_SHORT).show();
                    } else {
                        //请求登陆接口
                        loadLogin(yzmCode, SystemInfoUtils.getAndroidId(context),true, "phone",oauthType, phoneNo, SystemInfoUtils.getAndroidSystemVersion(),unionId);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }




    /**
     * 发验证码
     * @param phoneNo
     */
    @SuppressLint("NewApi")
    public void loadPhoneYZM(String phoneNo) {
        // Offline, the method returns before the dialog is shown, so nothing needs dismissing.
        if (!NetUtils.isNetAvailable( LoginBindPhoneActivity.this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("phoneNo", phoneNo);

        progressDialog.show();
        XNetUtils.getInstance().post(Constants.URL_GET_YZM, map, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean resultCodeIsOk) {

                if (progressDialog != null) progressDialog.dismiss();


                L.d("------获取验证码---------res:" + res);
                if (resultCodeIsOk) {

                    ToastUtil.showToast(context, "发送成功");
                    // Disabling the button during the countdown stops repeat code requests until
                    // the handler re-enables it.
                    tvYzmCode.setEnabled(false);
                    // A non-zero time means a countdown is already running, so a second success
                    // only shows the wait toast and does not start another tick chain.
                    if (time == 0) {
                        tvYzmCode.setText(60 + "S");
                        time = 59;

                        // Trace: "60S" shows now with time at 59; one second later the handler
                        // shows "59S" and sets time to 58, and so on, until "1S" leaves time at 0.
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        Toast.makeText(getApplicationContext(), "验证码已经发送了，请耐心等待", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On a failed result code the button is re-enabled so the user can retry at
                    // once.
                    tvYzmCode.setEnabled(true);
                }
            }
        });
    }
    /**
     * Seconds left in the SMS countdown; 0 means idle. Only loadPhoneYZM's success path and the
     * handler change it.
     */
    private int time = 0;
    /**
     * Created with no Looper argument while the activity is built on the main thread, so
     * handleMessage runs there and may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {


            if (msg.what == 1) {

                // Reached one second after "1S" is shown; this ends the chain by posting no
                // further message and restores the button.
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
    @SuppressLint("NewApi")
    private void loadLogin(String code, String equipmentNum,boolean isBind, String loginType, String oauthType, String phoneNo, String system,String unionId) {
        if (!NetUtils.isNetAvailable( LoginBindPhoneActivity.this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }
        // isBind is put as a Boolean, not a String; the rest are strings, and the two
        // SystemInfoUtils values come from the click handler.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("code", code);
        map.put("equipmentNum", equipmentNum);

        map.put("isBind", isBind);
        map.put("loginType", loginType);
        map.put("oauthType", oauthType);
        map.put("phoneNo", phoneNo);
        map.put("system", system);
        map.put("unionId", unionId);

        progressDialog.show();
        XNetUtils.getInstance().post(Constants.URL_LOGIN, map, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean resultCodeIsOk) {


                if (progressDialog != null) progressDialog.dismiss();


                L.d("------登录-----绑定----res:" + res);
                if (resultCodeIsOk) {
                    Gson gson = new Gson();
                    // Every field read below assumes the response carries a token and
                    // appUserInfo user object; a missing user object would throw here.
                    LoginBean loginBean = gson.fromJson(res, LoginBean.class);

                    // The login flag, token, phone, user name and id are written in order, all
                    // before the login event is posted, so listeners can read them.
                    SPFileUtils.setLoginState(true);
                    SPFileUtils.setToken(loginBean.getToken());
                    SPFileUtils.setPhone(loginBean.getAppUserInfo().getPhoneNo());
                    SPFileUtils.setUserName(loginBean.getAppUserInfo().getUserName());



                    SPFileUtils.setUserID(loginBean.getAppUserInfo().getId());

                    String headUrl = loginBean.getAppUserInfo().getHeadUrl();

                    if(!TextUtils.isEmpty(headUrl)){
                        //去掉地址中的反斜杠
                        SPFileUtils.setHeadUrl(headUrl.replace("\\",""));
                    }
                    // Sex code 0 is stored as an empty string, 1 as the male label and any other
                    // value as the female label.
                    SPFileUtils.setSex(loginBean.getAppUserInfo().getSex() == 0 ? "" : (loginBean.getAppUserInfo().getSex() == 1 ? "男" : "女"));

                    // MainActivity's own subscriber acts only on the message "1", so this "login"
                    // event does not switch its page.
                    EventBus.getDefault().post(new EventBean("login"));

                    Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();

                    // The "login" extra tells MainActivity how it was reached; finish() then takes
                    // this screen off the back stack.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("activity", "login");
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    public void keyboard(Context mContext) {
        if (mContext == null)
            return;

        // peekDecorView returns null before the window's decor exists; in that case, or when the
        // view has no window token yet, nothing is hidden.
        View view = ((Activity) mContext).getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
