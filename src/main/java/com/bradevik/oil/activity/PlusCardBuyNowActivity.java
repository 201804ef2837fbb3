/*
 * Lets the user buy Plus cards: it loads the first card's face value and unit price, lets the
 * count run from 1 to 10, then posts an order and passes the returned payment data to the WeChat
 * SDK or the Alipay SDK according to payType. WeChat outcomes come back as EventBean messages to
 * onEventMainThread. Alipay's blocking PayTask runs on a worker thread and posts its result map to
 * mHandler. On success both paths reload the card info and call loadQuoat with the order's
 * out-trade number, which shows a popup with the current and total amount. The order bean that
 * plusBuyNow stores (buyVXBean or buyAlipayBean) must exist before its success path reads it.
 */
package com.bradevik.oil.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bradevik.oil.R;
import com.bradevik.oil.alipay.AuthResult;
import com.bradevik.oil.alipay.PayResult;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.PlusCardBuyAlipayBean;
import com.bradevik.oil.bean.PlusCardBuyStatusBean;
import com.bradevik.oil.bean.PlusCardBuyVXBean;
import com.bradevik.oil.bean.PlusCardInfoBean;
import com.bradevik.oil.evenbus.EventBean;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.BD;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.SPFileUtils;
import com.bradevik.oil.utils.SystemInfoUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;
import com.bradevik.oil.view.PopupUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Plus立即购买
 */

@ContentView(R.layout.plus_card_buy_now)
public class PlusCardBuyNowActivity extends BaseActivity {

    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.tv_num)
    TextView tvNum;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_quota)
    TextView tvQuota;
    @ViewInject(R.id.tv_reality_pay_amount)
    TextView tvRealityPayAmount;
    @ViewInject(R.id.bt_pay_now)
    Button tvPayNow;
    @ViewInject(R.id.iv_vx_pay)
    ImageView ivVxPay;
    @ViewInject(R.id.iv_alipay_pay)
    ImageView ivAlipayPay;

    private Context context;
    private int num_count = 1;//初始购买数量
    /**
     * Starts as "0", the same value the WeChat row sets; onClick passes it to plusBuyNow, which
     * sends it unchanged.
     */
    private String payType = "0";
    /**
     * Face value of one card, taken from the first card in the info response and multiplied by
     * num_count for the quota text.
     */
    private int quota;
    /**
     * Unit price, either the first-buy or the repeat price. It is also sent as unitPrice.
     */
    private double realityAmount;
    /**
     * realityAmount times num_count. For example, 3 × 95.5 = 286.5, which is sent formatted as
     * realAmount.
     */
    private double realityPaidAmount;
    private String cardID;
    private int faceAmount;
    /**
     * Set only by the WeChat branch of plusBuyNow; onEventMainThread reads its out-trade number
     * when payment succeeds.
     */
    private PlusCardBuyVXBean buyVXBean;
    private ProgressDialog progressDialog;
    private IWXAPI api;
    /**
     * Set only by the Alipay branch of plusBuyNow; mHandler reads its out-trade number when
     * payment succeeds.
     */
    private PlusCardBuyAlipayBean buyAlipayBean;

    /**
     * Message codes that route results to mHandler; payV2 only ever sends SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    L.d("------SDK_PAY_FLAG--------resultStatus:"+resultStatus);
                    // Success reloads the info, which resets the count to 1 and may switch to the
                    // repeat price. It then asks for the new quota and broadcasts "alipaySuccess".
                    // onEventMainThread here has no case for that text and ignores it.
                    if (TextUtils.equals(resultStatus, "9000")) {

                        loadPlusInfo();

                        loadQuoat(buyAlipayBean.getOuttradeno());

                        EventBus.getDefault().post(new EventBean("alipaySuccess"));
                    } else {
                        Toast.makeText(getApplicationContext(), "购买失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // The auth outcome is only logged; nothing depends on it.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    L.d("------SDK_AUTH_FLAG--------resultStatus:"+resultStatus);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        String resultCode = authResult.getResultCode();
                        // 授权结果暂不处理
                        TextUtils.equals(resultCode, "200");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy unregisters, so WeChat result events reach this
        // activity only while it exists.
        EventBus.getDefault().register(this);
        initValue();
        initView();
        initDialog();

        // Must run after initDialog, because loadPlusInfo shows progressDialog.
        loadPlusInfo();
        initVx();

    }

    private void initView() {
        tvTitle.setText("提交订单");
    }

    private void initValue() {
        context = this;
    }

    private void initDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.is_loading));
    }

    private void initVx() {
        //1.创建微信API实例
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        //2.将AppId注册到微信中
        api.registerApp(Constants.APP_ID);
    }

    @Event({R.id.rl_back, R.id.iv_del, R.id.iv_add, R.id.rl_vx_pay, R.id.rl_alipay_pay, R.id.bt_pay_now})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_del:

                // The count is read back from the displayed text on every tap, so tvNum is the
                // source of truth. At 1 only a toast appears, so the count never falls below 1.
                num_count = Integer.valueOf(tvNum.getText().toString());

                if (num_count == 1) {
                    Toast.makeText(getApplicationContext(), "最小为1", Toast.LENGTH_SHORT).show();
                } else {
                    num_count = num_count - 1;
                    //设置获取的面值
                    tvQuota.setText(num_count * quota + "元");
                    tvNum.setText(num_count + "");

                    //设置获取的实付
                    tvRealityPayAmount.setText("");
                    // For example, at count 2 with unit price 95.5 and quota 100, the quota text
                    // becomes "200元" and the paid amount becomes 191.0.
                    realityPaidAmount = num_count * realityAmount;
                    tvRealityPayAmount.setText("¥" + BD.getStrDecimals(String.valueOf(realityPaidAmount)) + "元");

                    L.d("----iv_del--loadPlusInfo---plus------realityPaidAmount:" + realityPaidAmount);

                }

                break;
            case R.id.iv_add:
                num_count = Integer.valueOf(tvNum.getText().toString());

                // The upper bound mirrors the lower one: at 10 the tap only shows a toast.
                if (num_count == 10) {
                    Toast.makeText(getApplicationContext(), "最大为10", Toast.LENGTH_SHORT).show();
                } else {
                    num_count = num_count + 1;
                    //设置获取的面值
                    tvQuota.setText(num_count * quota + "元");
                    tvNum.setText(num_count + "");

                    //设置获取的实付
                    realityPaidAmount = num_count * realityAmount;
                    tvRealityPayAmount.setText("¥" + BD.getStrDecimals(String.valueOf(realityPaidAmount)) + "元");

                    L.d("----iv_add--loadPlusInfo---plus------realityPaidAmount:" + realityPaidAmount);
                }

                break;
            case R.id.rl_vx_pay:

                // Choosing a channel only swaps the icons and stores payType; nothing is sent
                // until bt_pay_now.
                payType = "0";
                ivVxPay.setImageResource(R.mipmap.pay_circle_red);
                ivAlipayPay.setImageResource(R.mipmap.pay_circle_gray);

                break;
            case R.id.rl_alipay_pay:

                payType = "1";
                ivAlipayPay.setImageResource(R.mipmap.pay_circle_red);
                ivVxPay.setImageResource(R.mipmap.pay_circle_gray);

                break;
            case R.id.bt_pay_now:

                plusBuyNow(payType);

                break;
            default:
                break;
        }
    }

    /**
     * 获取Plus卡信息
     */
    @SuppressLint("NewApi")
    private void loadPlusInfo() {
        // When offline it shows a toast and returns before the dialog is shown, so no dismiss is
        // needed.
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", SPFileUtils.getToken());

        progressDialog.show();
        XNetUtils.getInstance().get(Constants.URL_PLUS_INFO, map, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean isSuccess) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                L.d("------loadPlusInfo---plus------res:" + res);
                if (isSuccess) {

                    PlusCardInfoBean bean = new Gson().fromJson(res, PlusCardInfoBean.class);
                    List<PlusCardInfoBean.CardListBean> plusList = bean.getCardList();

                    // Each pass reads element 0, so the result is the same as handling the first
                    // card once. An empty list leaves every field and view unchanged.
                    for (int i = 0; i < plusList.size(); i++) {
                        quota = plusList.get(0).getFaceAmount();
                        tvQuota.setText(quota + "元");

                        L.d("------loadPlusInfo---plus------isFirstBuy:" + bean.isFirstBuy());

                        // The server flag picks the price tier. A first buyer pays
                        // getFirstBuyPrice, and everyone else pays getSecondBuyPrice.
                        if (bean.isFirstBuy()) {
                            realityAmount = plusList.get(0).getFirstBuyPrice();
                        } else {
                            realityAmount = plusList.get(0).getSecondBuyPrice();
                        }

                        realityPaidAmount = realityAmount;
                        // Resetting to 1 means a reload after payment starts the form over, and
                        // paid amount equals unit price.
                        num_count = 1;
                        tvNum.setText(num_count + "");

                        tvRealityPayAmount.setText("¥" + BD.getStrDecimals(String.valueOf(realityPaidAmount)) + "元");

                        L.d("------loadPlusInfo---plus------realityPaidAmount:" + realityPaidAmount);

                        faceAmount = plusList.get(0).getFaceAmount();
                        cardID = plusList.get(0).getId();
                    }
                }
            }
        });
    }

    /**
     * Plus立即购买
     */
    @SuppressLint("NewApi")
    private void plusBuyNow(String payType) {
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }

        // A JSONException is only printed, and the request is still posted with whatever fields
        // were added.
        JSONObject object = new JSONObject();
        try {
            object.put("unitPrice", realityAmount);//单价
            object.put("count", num_count);//购买数量
            // realAmount goes as the same formatted string shown on screen, while unitPrice goes
            // as the raw double.
            object.put("realAmount", BD.getStrDecimals(String.valueOf(realityPaidAmount)));//实际支付
            object.put("faceAmount", faceAmount);
            object.put("payType", payType);//支付方式（微信0 支付宝1）
            object.put("cardTypeId", cardID);
            object.put("clientIp", SystemInfoUtils.getIpAddress());
            object.put("token", SPFileUtils.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        progressDialog.show();
        XNetUtils.getInstance().postJson(Constants.URL_PLUS_BUY, object, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean isSuccess) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                L.d("------plusBuyNow---plus------res:" + res);
                if (isSuccess) {

                    // Branches on the argument rather than the field. Any value other than "0" or
                    // "1" leaves the response unused.
                    if ("0".equals(payType)) {//0 微信

                        buyVXBean = new Gson().fromJson(res, PlusCardBuyVXBean.class);

                        PayReq req = new PayReq();

                        req.appId = buyVXBean.getAppid();
                        req.partnerId = buyVXBean.getPartnerid();
                        req.prepayId = buyVXBean.getPrepayid();
                        // The package value is a fixed string. Every other PayReq field comes from
                        // the server's response.
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = buyVXBean.getNoncestr();
                        req.timeStamp = buyVXBean.getTimestamp();
                        req.sign = buyVXBean.getSign();

                        // This only hands the request to WeChat; onEventMainThread handles the
                        // outcome messages later.
                        api.sendReq(req);

                    } else if ("1".equals(payType)) {//1 支付宝

                        buyAlipayBean = new Gson().fromJson(res, PlusCardBuyAlipayBean.class);

                        payV2(buyAlipayBean.getAlipay(), buyAlipayBean.getOuttradeno());   //alipay 需要支付的信息
                    }
                }
            }
        });
    }

    /**
     * 购买后体现Plus中券额值
     */
    @SuppressLint("NewApi")
    private void loadQuoat(String outTradeno) {
        if (!NetUtils.isNetAvailable(this)) {
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("sysTransNo", outTradeno);//sysTransNo
            object.put("token", SPFileUtils.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        progressDialog.show();
        XNetUtils.getInstance().postJson(Constants.URL_PLUS_BUY_QUOTA, object, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean isSuccess) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                L.d("------loadQuoat---plus------res:" + res);
                // Skips the popup when the activity is already finishing, since showing it needs a
                // live context.
                if (isSuccess && !isFinishing()) {

                    PlusCardBuyStatusBean bean = new Gson().fromJson(res, PlusCardBuyStatusBean.class);
                    double currAmount = bean.getCurrAmount();//当前额度
                    double totalAmount = bean.getTotalAmount();//总额度


                    // The popup's callback ignores its data; the popup only displays the two
                    // amounts.
                    PopupUtils.instance().showPopupPrepaidDetails(context, currAmount, totalAmount, R.layout.plus_buy_prepaid_status_success_popup, new PopupUtils.DataBackPrepaidDetails() {
                        @Override
                        public void data(String str, String Sstr) {
                        }
                    });
                }
            }
        });
    }

    /**
     * 支付宝支付业务
     */
    public void payV2(final String orderInfo, String outTradeno) {
        L.d("-----------orderInfo:" + outTradeno + "&" + orderInfo);

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PlusCardBuyNowActivity.this);
                // payV2 blocks until the Alipay flow ends, which is why it runs off the main
                // thread. Its result map is passed on untouched.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                L.d("----------------msp:" + result.toString());

                // Wraps the result map in a Message so mHandler processes it on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismisses the dialog so it does not outlive the destroyed window.
        progressDialog.dismiss();
    }

    // 接收EventBus发送的支付结果事件
    @Subscribe
    public void onEventMainThread(EventBean messageEvent) {
        String msg = "onEventMainThread收到了消息：" + messageEvent.getMsg();
        L.d("----onEventMainThread------msg:" + msg);

        // Outcomes are matched by exact text; any other message is ignored. The success case
        // relies on buyVXBean having been set by plusBuyNow.
        switch (messageEvent.getMsg()) {
            case "支付成功":
                loadPlusInfo();

                loadQuoat(buyVXBean.getOuttradeno());

                break;
            case "支付失败":
                Toast.makeText(getApplicationContext(), "购买失败", Toast.LENGTH_SHORT).show();
                break;
            case "取消支付":
                Toast.makeText(getApplicationContext(), "购买取消", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
