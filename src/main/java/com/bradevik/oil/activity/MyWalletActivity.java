/*
 * Shows the user's wallet: onCreate sets the context, title and loading dialog, then
 * loadMyWalletData posts the saved token to the wallet URL through XNetUtils. On a successful
 * reply, Gson parses the body into a MyWalletBean, which is kept in dataChild and used to fill the
 * settling balance and the withdrawable amount, both formatted by BD. Tapping the promotion row
 * serializes dataChild back to JSON and passes it to ShoppingRebateActivity under the "dataChild"
 * extra. The wallet and user rows only show a placeholder toast.
 */
package com.bradevik.oil.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bradevik.oil.R;
import com.bradevik.oil.base.BaseActivity;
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

/**
 * 我的钱包界面
 */
@ContentView(R.layout.my_wallet)
public class MyWalletActivity extends BaseActivity {
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_on_settle_balance)
    TextView tvOnSettleBalance;
    @ViewInject(R.id.tv_can_withdraw_amount)
    TextView tVcanWithdrawAmount;
    @ViewInject(R.id.rl_wallet)
    RelativeLayout rlWallet;
    @ViewInject(R.id.rl_promotion)
    RelativeLayout rlPromotion;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Stays null until loadMyWalletData gets a successful reply, and is then replaced on each
     * successful load.
     */
    private MyWalletBean dataChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initView();
        // initDialog must come before the load, because loadMyWalletData calls
        // progressDialog.show().
        initDialog();
        //加载钱包数据
        loadMyWalletData();
    }

    private void initView() {
        tvTitle.setText("我的钱包");
    }


    private void initValue() {
        context = this;
    }

    private void initDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.is_loading));
    }

    /**
     * rl_user is bound here without an injected field, because the handler only needs its id.
     */
    @Event({R.id.rl_back, R.id.rl_wallet, R.id.rl_user, R.id.rl_promotion})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_wallet:
                Toast.makeText(getApplicationContext(), "敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_user:
                Toast.makeText(getApplicationContext(), "敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_promotion:
                Intent intent = new Intent(context, ShoppingRebateActivity.class);
                // Gson turns a null dataChild into the string "null", which is what gets passed if
                // the row is tapped before the wallet data arrives.
                intent.putExtra("dataChild", new Gson().toJson(dataChild));
                startActivity(intent);
                break;
        }
    }

    /***
     * 确认余额 佣金金额
     */
    @SuppressLint("NewApi")
    private void loadMyWalletData() {
        //检查网络是否可用
        if (!NetUtils.isNetAvailable(this)) {
            // With no network, the method returns before the dialog is shown, so there is nothing
            // to dismiss.
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }
        //上传服务器参数
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The token is the only parameter sent, and it is read from SPFileUtils at call time.
        map.put("token", SPFileUtils.getToken());

        //显示进度条
        progressDialog.show();

        XNetUtils.getInstance().post(Constants.URL_MY_WALLET, map, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean isSuccesses) {
                // The dialog is dismissed before isSuccesses is checked, so it closes whether or
                // not the reply is used.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                //日志输出
                L.d("------loadMyWalletData---我的钱包----res:" + res);
                if (isSuccesses) {
                    // Each amount is turned into a String and formatted by BD; the settling amount
                    // is wrapped as "剩余…元结算中", while the withdrawable amount is shown bare.
                    MyWalletBean myWalletBean = new Gson().fromJson(res, MyWalletBean.class);
                    dataChild = myWalletBean;
                    tvOnSettleBalance.setText("剩余" + BD.getStrDecimals(String.valueOf(myWalletBean.getSettlementAmount())) + "元结算中");
                    tVcanWithdrawAmount.setText(BD.getStrDecimals(String.valueOf(myWalletBean.getAmount())));
                }
            }
        });
    }
}
