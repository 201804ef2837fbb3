/*
 * Collects an Alipay account, a real name and an SMS verification code, then binds the withdrawal
 * account on the server, or changes it in modification mode. onCreate builds the views, reads the
 * launch extras and then creates the progress dialog. The code link checks the account field as a
 * mobile number and posts a code request. On success it starts a 60-second countdown, and the
 * handler then ticks it once a second. The bind button checks all three fields and sends them with
 * the stored user ID; on success it opens AlipayWithdrawDepositActivity with the amount, name and
 * account from the reply. The counter `time` is shared by the request callback and the handler.
 */
package com.bradevik.oil.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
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
import com.bradevik.oil.bean.IsBindAlipayBean;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.AccountValidatorUtil;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.SPFileUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.alipay_withdraw_deposit_account)
public class AlipayWithdrawDepositAccountActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    /**
     * etPhone only drives the clear icon; the code request and the bind both read etAlipayAccounts
     * instead.
     */
    @ViewInject(R.id.et_phone)
    EditText etPhone;
    @ViewInject(R.id.bt_bind_card)
    Button btBindCard;
    @ViewInject(R.id.et_alipay_accounts)
    EditText etAlipayAccounts;
    @ViewInject(R.id.et_yzm_code)
    EditText etYzmCode;
    @ViewInject(R.id.tv_yzm_code)
    TextView tvYzmCode;
    @ViewInject(R.id.iv_delete)
    ImageView ivDelete;
    @ViewInject(R.id.et_user_name)
    EditText etUserName;
    private ProgressDialog progressDialog;
    /**
     * Seconds left in the code countdown; 0 means no countdown is running, and only then may a
     * successful code request start a new one.
     */
    private int time = 0;
    private Context context;
    /**
     * Label of the bind button and also the toast shown after a successful bind; initValue sets it
     * from intentType.
     */
    String btDesc = "立即绑定";
    private String intentType;
    private String alipayAccount;
    private String realName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDialog must run after initValue, because initValue sets context and the
        // ProgressDialog is built from it; in the reverse order the dialog would get a null
        // context.
        initView();
        initValue();
        initDialog();
    }

    private void initValue() {
        context = this;
        intentType = getIntent().getStringExtra("intentType");
        alipayAccount = getIntent().getStringExtra("alipayAccount");
        realName = getIntent().getStringExtra("realName");
        // Only the extra value "modification" switches to edit mode. The fields are prefilled with
        // masked values, and the bind button later reads the field text as it stands unless the
        // user retypes it.
        if ("modification".equals(intentType)) {
            btDesc = "立即修改";
            btBindCard.setText(btDesc);
            etAlipayAccounts.setText(replaceTelEncrypt(alipayAccount));
            etUserName.setText(replaceNameEncrypt(realName, 1, 1));
        } else {
            btDesc = "立即绑定";
        }
    }

    /**
     * 姓名脱敏，保留首尾字符，中间用*代替
     *
     * @param value 需要脱敏的姓名
     * @param startLength 开头保留的字符数
     * @param endLength 结尾保留的字符数
     * @return 返回脱敏后数据
     */
    private static String replaceNameEncrypt(String value, int startLength, int endLength) {
        String mixStar = "";

        // Keep counts out of range return the name unmasked; for example, a one-character name
        // with startLength 1 comes back as is. A null name throws NullPointerException here.
        if (startLength >= value.length() || startLength < 0) {
            return value;
        }

        if (endLength >= value.length() || endLength < 0) {
            return value;
        }

        // When the kept ends meet or overlap, the result is the first character plus one star: a
        // two-character name with 1 and 1 becomes its first character followed by *.
        if (startLength + endLength >= value.length()) {
            return value.substring(0, 1) + "*";
        }

        // Adds one star per hidden character: a four-character name with 1 and 1 keeps the first
        // and last characters and gets two stars between them.
        for (int i = 0; i < value.length() - startLength - endLength; i++) {
            mixStar += "*";
        }
        return value.substring(0, startLength) + mixStar + value.substring(value.length() - endLength, value.trim().length());

    }

    /**
     * 默认加密
     *
     * @param value 需要加密的手机号字符串
     * @return 返回加密后数据
     */
    private static String replaceTelEncrypt(String value) {
        // Keeps indexes 0–2 and 7 onward and puts four stars in place of indexes 3–6, so an
        // 11-digit number keeps 3 leading and 4 trailing digits. Input shorter than 7 characters
        // throws StringIndexOutOfBoundsException.
        return value.substring(0, 3) + "****" + value.substring(7, value.trim().length());
    }

    private void initView() {
        tvTitle.setText("提现账号");

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while etPhone holds text; INVISIBLE keeps its layout
                // space, so the row does not shift.
                if (s.length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.is_loading));
    }

    /**
     * xUtils routes clicks on these ids to onClick; tv_title has no case below, so tapping it does
     * nothing.
     */
    @Event(value = {R.id.rl_back, R.id.tv_title, R.id.tv_yzm_code, R.id.iv_delete, R.id.bt_bind_card})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_delete:
                etPhone.setText("");
                break;
            case R.id.tv_yzm_code:
                keyboard(context);
                // All spaces are removed before the empty check, so a field of only spaces counts
                // as empty.
                String phoneNum = etAlipayAccounts.getText().toString().replace(" ", "");
                if ("".equals(phoneNum.trim())) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean phoneFlag = AccountValidatorUtil.isMobile(phoneNum);
                if (!phoneFlag) {
                    Toast.makeText(getApplicationContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    L.e("-----------------get---start----phone:" + phoneNum);
                    loadPhoneYZM(phoneNum);
                }
                break;
            case R.id.bt_bind_card:
                keyboard(context);
                // Spaces anywhere are stripped from the account and the name, but the code is only
                // trimmed at its ends.
                String alipayAccounts = etAlipayAccounts.getText().toString().replace(" ", "");
                String userName = etUserName.getText().toString().replace(" ", "");
                String yzm = etYzmCode.getText().toString().trim();
                if ("".equals(alipayAccounts)) {
                    Toast.makeText(getApplicationContext(), "请输入支付宝账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(userName)) {
                    Toast.makeText(getApplicationContext(), "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(yzm)) {
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The Alipay account must itself pass the mobile-number check. It is then sent
                // both as the account and as the phone number that received the code.
                boolean phoneFlag2 = AccountValidatorUtil.isMobile(alipayAccounts);
                if (!phoneFlag2) {
                    Toast.makeText(getApplicationContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only an upper bound is enforced: any non-empty code of up to six characters
                // passes.
                if (yzm.length() > 6) {
                    Toast.makeText(getApplicationContext(), "验证码最大长度为6位", Toast.LENGTH_SHORT).show();
                    return;
                }

                bindingAlipay(alipayAccounts, userName, alipayAccounts, yzm);

                break;
        }
    }

    /**
     * 获取验证码
     *
     * @param phoneNum
     */
    @SuppressLint("NewApi")
    public void loadPhoneYZM(String phoneNum) {

        if (!NetUtils.isNetAvailable(this)) {
            //无网络连接
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("phoneNo", phoneNum);

        // The dialog is shown before the request and dismissed in the callback. A false success
        // just re-enables the code link.
        progressDialog.show();

        XNetUtils.getInstance().post(Constants.URL_GET_YZM, map, new XNetUtils.NetResponseListener() {

            @Override
            public void onSuccess(String result, boolean success) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                L.d("------获取验证码---------res:" + result);
                if (success) {
                    //发送验证码成功
                    ToastUtil.showToast(context, "发送成功");
                    tvYzmCode.setEnabled(false);
                    // A countdown starts only when none is running. 60S shows at once, the handler
                    // then shows 59S after one second and so on down to 1S, and the next tick,
                    // about 60 s after the reply, restores the link.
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

    /**
     * Drives the countdown with message 1. Each tick reposts itself until time reaches 0, which
     * then restores the button. onDestroy removes pending messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 隐藏键盘
     */
    public void keyboard(Context context) {
        // The context is cast to Activity, so only an Activity may be passed. peekDecorView
        // returns null before the window has a decor view, and then nothing is hidden.
        if (context == null) {
            return;
        }
        View v = ((Activity) context).getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 1、申请储存权限
     */
    private void checkPermission() {
        //尚未授予时申请该权限
        if (ContextCompat.checkSelfPermission(AlipayWithdrawDepositAccountActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asks only when not yet granted; the answer arrives in onRequestPermissionsResult
            // under the same request code.
            ActivityCompat.requestPermissions(AlipayWithdrawDepositAccountActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSIONS_REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.PERMISSIONS_REQUEST_STORAGE:
                // A grant needs no action. A denial, or an empty result array such as a cancelled
                // request gives, shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(getApplicationContext(), "Please give me storage permission!", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加支付宝账号
     */
    @SuppressLint("NewApi")
    private void bindingAlipay(String alipayAccounts, String userName, String phoneNum, String yzm) {

        if (!NetUtils.isNetAvailable(this)) {
            //无网络连接
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // Values go into a String map sent by putJSON; the caller passes the account string again
        // as telephoneNumber.
        map.put("withdrawalUserId", SPFileUtils.getUserID());
        map.put("alipayAccount", alipayAccounts);
        map.put("realName", userName);
        map.put("telephoneNumber", phoneNum);
        map.put("code", yzm);

        progressDialog.show();

        XNetUtils.getInstance().putJSON(Constants.URL_MY_WALLET_BINGDING_ALIPAY, map,
                new XNetUtils.NetResponseListener() {

                    @Override
                    public void onSuccess(String result, boolean success) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        L.d("------bindingAlipay---绑定支付宝账号----res:" + result);
                        if (success) {
                            //绑定或修改成功
                            ToastUtil.showToast(context, btDesc);

                            IsBindAlipayBean bean = new Gson().fromJson(result, IsBindAlipayBean.class);
                            Intent intent = new Intent(context, AlipayWithdrawDepositActivity.class);
                            // Only amount is null-checked; when it is absent, no canWithdrawAmount
                            // extra is sent and the next screen falls back to 0.
                            if (bean.getAmount() != null) {
                                intent.putExtra("canWithdrawAmount", bean.getAmount().getAmount());
                            }
                            intent.putExtra("realName", bean.getUserInfoDTO().getRealName());
                            intent.putExtra("alipayAccount", bean.getUserInfoDTO().getAlipayAccount());
                            // This screen is not finished, so it stays on the back stack beneath
                            // the withdrawal screen.
                            startActivity(intent);
                        }
                    }
                });
    }
}
