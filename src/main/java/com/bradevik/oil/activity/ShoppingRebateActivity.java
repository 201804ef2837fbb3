/*
 * Shows the shopping rebate wallet with its total, withdrawable and settling amounts, read from a
 * JSON wallet passed in the starting Intent. It also opens the withdrawal record and rebate record
 * screens. The withdraw button does not open a screen directly. It first asks the server about the
 * current user's Alipay binding, and the reply decides which withdrawal screen opens.
 */
package com.bradevik.oil.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradevik.oil.R;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.IsBindAlipayBean;
import com.bradevik.oil.bean.MyWalletBean;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.BD;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.SPFileUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.shopping_rebate)
public class ShoppingRebateActivity extends BaseActivity {
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_total_amount)
    TextView tvTotalAmount;
    @ViewInject(R.id.tv_can_withdraw_amount)
    TextView tVcanWithdrawAmount;
    @ViewInject(R.id.tv_on_settle_balance)
    TextView tvOnSettleBalance;
    @ViewInject(R.id.bt_withdraw_deposit_now)
    Button btWithdrawDepositNow;
    @ViewInject(R.id.rl_withdraw_record)
    RelativeLayout rlWithdrawRecord;
    @ViewInject(R.id.rl_rebate_record)
    RelativeLayout rlRebateRecord;
    /**
     * Raw JSON of the wallet as received under the "dataChild" extra; it is read once, in
     * initValue.
     */
    private String dataChild;

    private Context context;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initValue writes to the injected text views and sets context, which initDialog then
        // uses, so it runs right after super.onCreate and before initDialog.
        initValue();
        initView();
        initDialog();
    }

    private void initView() {
        tvTitle.setText("购物返现");
    }

    private void initValue() {
        context = this;
        dataChild = getIntent().getStringExtra("dataChild");
        // With no "dataChild" extra the JSON is null, Gson returns null, and the three amount
        // views keep their layout text.
        MyWalletBean myWalletBean = new Gson().fromJson(dataChild, MyWalletBean.class);
        if (null != myWalletBean) {
            tvTotalAmount.setText(BD.getStrDecimals(String.valueOf(myWalletBean.getTotalAmount())));
            tVcanWithdrawAmount.setText(BD.getStrDecimals(String.valueOf(myWalletBean.getAmount())));
            tvOnSettleBalance.setText(BD.getStrDecimals(String.valueOf(myWalletBean.getSettlementAmount())));
        }
    }


    /**
     * Built once and reused for every bind check started by the withdraw button.
     */
    private void initDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.is_loading));
    }

    /**
     * tv_title has no case in the switch below, so a click on the title does nothing here.
     */
    @Event({R.id.rl_withdraw_record, R.id.rl_rebate_record, R.id.rl_back, R.id.bt_withdraw_deposit_now, R.id.tv_title})
    private void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Withdrawing waits for the bind check reply before any screen opens.
            case R.id.bt_withdraw_deposit_now:
                loadIsBindAlipayData();
                break;

            case R.id.rl_withdraw_record:
                intent = new Intent(context, WithdrawDepositRecordActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_rebate_record:
                intent = new Intent(context, RebateRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @SuppressLint("NewApi")
    private void loadIsBindAlipayData() {
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }

        L.d("------loadIsBindAlipayData---是否----id:" + SPFileUtils.getUserID());
        HashMap<String, Object> paramsMap = new HashMap<>();
        // The server is asked by the stored user ID, not by anything in the wallet JSON.
        paramsMap.put("withdrawalUserId", SPFileUtils.getUserID());
        // Shown before the request and dismissed as the first step of onSuccess, whatever
        // isRequestSuccess says.
        progressDialog.show();

        XNetUtils.getInstance().get(Constants.URL_MY_WALLET_IS_WITHDRAWDE_POSIT, paramsMap, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean isRequestSuccess) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                L.d("------loadIsBindAlipayData---是否----res:" + res);
                if (isRequestSuccess) {
                    IsBindAlipayBean bean = new Gson().fromJson(res, IsBindAlipayBean.class);
                    // A flag of 0 opens the account setup screen with no extras; any other value
                    // opens the withdraw screen carrying the account holder's name and account.
                    if (bean.getUserInfoDTO().getIfBingdingAlipay() == 0) {
                        Intent intent = new Intent(context, AlipayWithdrawDepositAccountActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, AlipayWithdrawDepositActivity.class);
                        // The withdrawable amount extra is added only when the reply carries an
                        // amount object, so the receiving screen may find "canWithdrawAmount"
                        // missing.
                        if (bean.getAmount() != null) {
                            intent.putExtra("canWithdrawAmount", bean.getAmount().getAmount());
                        }
                        intent.putExtra("realName", bean.getUserInfoDTO().getRealName());
                        intent.putExtra("alipayAccount", bean.getUserInfoDTO().getAlipayAccount());
                        startActivity(intent);
                    }
                }
            }
        });
    }

}
