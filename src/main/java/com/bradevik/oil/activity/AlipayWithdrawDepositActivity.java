/*
 * Shows the withdrawable cash-back amount and the masked bound Alipay account from the launch
 * extras, queries the tax due as the user types an amount, and submits a withdrawal. initValue
 * runs before initView because initView puts canWithdrawAmount into the amount hint; an amount of
 * 0 or less disables both buttons. Each non-empty edit of the amount field sends a tax query and
 * shows the reply in tvPersonTax. The withdraw button requires at least 5 and posts the typed text
 * with the account, name and stored user ID, then opens the success screen when the request
 * succeeds. The modify row reopens AlipayWithdrawDepositAccountActivity in modification mode with
 * the current account and name.
 */
package com.bradevik.oil.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradevik.oil.R;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.BD;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.SPFileUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.alipay_withdraw_deposit)
public class AlipayWithdrawDepositActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.et_sum)
    EditText etSum;
    @ViewInject(R.id.bt_sum_all)
    Button btSumAll;
    @ViewInject(R.id.tv_person_tax)
    TextView tvPersonTax;
    @ViewInject(R.id.tv_can_withdraw_desc)
    TextView canWithdrawDesc;
    @ViewInject(R.id.bt_withdraw_deposit)
    Button btWithdrawDeposit;
    @ViewInject(R.id.tv_withdraw_accounts)
    TextView withdrawAccounts;
    @ViewInject(R.id.rl_modification_accounts)
    RelativeLayout modificationAccounts;

    /**
     * Defaults to 0 when the extra is missing, which happens when the bind reply carried no
     * amount.
     */
    private double canWithdrawAmount;
    private ProgressDialog progressDialog;
    private Context context;
    private String alipayAccount;
    private String realName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initView();
        initDialog();
    }

    private void initValue() {
        context = this;
        canWithdrawAmount = getIntent().getDoubleExtra("canWithdrawAmount", 0);
        alipayAccount = getIntent().getStringExtra("alipayAccount");
        realName = getIntent().getStringExtra("realName");
        L.d("------可提现额---------alipayAccount:" + alipayAccount + "-------------realName:"+ realName);
        // Filled only when both extras are non-empty: the masked name, two spaces, then the masked
        // account.
        if (!TextUtils.isEmpty(alipayAccount) && !TextUtils.isEmpty(realName)) {
            withdrawAccounts.setText(replaceNameEncrypt(realName, 1, 1)
                    + "  " + replaceTelEncrypt(alipayAccount));
        }

        L.d("------可提现额---------canWithdrawAmount:" + canWithdrawAmount);

        // Zero or a negative amount greys out and disables the fill-all and withdraw buttons and
        // turns the description red. Otherwise the layout's own state is left as is.
        if (canWithdrawAmount <= 0) {
            btSumAll.setEnabled(false);
            btSumAll.setBackground(getResources().getDrawable(R.drawable.plus_button_bg_shape_gray));
            btWithdrawDeposit.setEnabled(false);
            btWithdrawDeposit.setBackground(getResources().getDrawable(R.drawable.plus_button_bg_shape_gray));
            canWithdrawDesc.setTextColor(getResources().getColor(R.color.font_tab_red));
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

        // Same masking as on the account screen: out-of-range keep counts return the name
        // unchanged, and a null name throws.
        if (startLength >= value.length() || startLength < 0) {
            return value;
        }

        if (endLength >= value.length() || endLength < 0) {
            return value;
        }

        if (startLength + endLength >= value.length()) {
            return value.substring(0, 1) + "*";
        }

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
        // Needs at least 7 characters, or substring throws; indexes 3–6 become four stars.
        return value.substring(0, 3) + "****" + value.substring(7, value.trim().length());
    }

    private void initView() {
        tvTitle.setText("提现");

        // The double is joined as Java prints it, so 12.5 shows as "12.5" and 12 as "12.0".
        SpannableString sp = new SpannableString("可提现返现" + canWithdrawAmount + "元");
        // 17 is in dip because the second argument is true; the span covers the whole hint.
        AbsoluteSizeSpan sizeSpan17 = new AbsoluteSizeSpan(17, true);
        sp.setSpan(sizeSpan17, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        etSum.setHint(new SpannedString(sp));

        etSum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty change fires a tax request with its own progress dialog,
                // including each keystroke and the fill-all button's setText. Clearing the field
                // sends nothing and leaves the last tax shown.
                String sum = s.toString().replace(" ", "");
                if (sum.length() > 0) {
                    loadPersonTax(s.toString().replace(" ", ""));
                }
            }
        });
    }

    private void initDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.is_loading));
    }

    @Event(value = {R.id.rl_back, R.id.tv_title, R.id.bt_sum_all, R.id.bt_withdraw_deposit, R.id.rl_modification_accounts})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.bt_sum_all:
                // This setText also triggers the watcher, so a tax query for the full amount
                // follows at once.
                etSum.setText(BD.getStrDecimals(String.valueOf(canWithdrawAmount)));
                break;
            case R.id.bt_withdraw_deposit:
                String sum = etSum.getText().toString().replace(" ", "");
                String accounts = withdrawAccounts.getText().toString();
                if (TextUtils.isEmpty(sum)) {
                    Toast.makeText(getApplicationContext(), "请输入提现金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The minimum withdrawal is 5. Text that is not a number counts as 0.
                double amount;
                try {
                    // Double.valueOf also accepts forms such as "1e1" or "NaN"; NaN fails the >= 5
                    // test below and gets the toast.
                    amount = Double.valueOf(sum);
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount>=5){
                    // The text as typed is sent, not the parsed amount, so "5.00" goes out as
                    // "5.00".
                    withdrawDeposit(sum);
                }else{
                    ToastUtil.showToast(context,"最小提现金额不小于5元");
                }
                break;
            case R.id.rl_modification_accounts:
                Intent intent = new Intent(this, AlipayWithdrawDepositAccountActivity.class);
                // "modification" is the value that switches the account screen into edit mode with
                // masked prefilled fields.
                intent.putExtra("intentType", "modification");
                intent.putExtra("alipayAccount", alipayAccount);
                intent.putExtra("realName", realName);
                startActivity(intent);
                break;
        }
    }

    /**
     * 支付宝提现
     * @param sum
     */
    @SuppressLint("NewApi")
    private void withdrawDeposit(String sum) {
        if (!NetUtils.isNetAvailable(this)) {
            //无网络连接
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }

        // Both telephoneNumber and alipayAccount carry the bound account; the amount goes as a
        // string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("telephoneNumber", alipayAccount);
            jsonObject.put("realName", realName);
            jsonObject.put("alipayAccount", alipayAccount);
            jsonObject.put("withdrawalAmount", sum);
            jsonObject.put("withdrawalUserId", SPFileUtils.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        progressDialog.show();

        XNetUtils.getInstance().postJson(Constants.URL_MY_WALLET_WITHDRAWDE, jsonObject, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String result, boolean success) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A failed request only dismisses the dialog and leaves the user on this screen.
                if (success) {
                    Intent intent = new Intent(context, AlipayWithdrawDepositSuccessActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 查询应纳税额
     *
     * @param sum
     */
    @SuppressLint("NewApi")
    public void loadPersonTax(String sum) {

        if (!NetUtils.isNetAvailable(this)) {
            //无网络连接
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }
        L.d("------应纳税额---------amount:"+sum);
        HashMap<String, Object> map = new HashMap<>();
        map.put("withdrawalAmount",sum);
        map.put("withdrawalUserId", SPFileUtils.getUserID());

        // Each query shows the dialog, and its own callback dismisses it.
        progressDialog.show();

        XNetUtils.getInstance().get(Constants.URL_MY_WALLET_PERSON_TAX, map, new XNetUtils.NetResponseListener() {

            @Override
            public void onSuccess(String result, boolean success) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                L.d("------应纳税额---------res:" + result);
                if (success) {
                    // Only a successful reply updates the tax text; otherwise the previous value
                    // stays.
                    tvPersonTax.setText(BD.getStrDecimals(result));
                }
            }
        });
    }
}
