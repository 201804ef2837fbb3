/*
 * Activates a PLUS card from a redemption code typed into an ExchangeView. Tapping the exchange
 * button hides the keyboard, rejects an empty code with a toast and otherwise calls plusExchange,
 * which posts the code as cardId together with the saved token as a JSON body. The reply is read
 * twice: Gson pulls the current and total amounts into a PlusCardBuyStatusBean, while a raw
 * JSONObject supplies the integer "code". Code 0 shows the success popup with both amounts and
 * posts an EventBean tagged "alipaySuccess" on the default EventBus; code 9999 shows the failure
 * popup with the total amount.
 */
package com.bradevik.oil.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradevik.oil.R;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.PlusCardBuyStatusBean;
import com.bradevik.oil.evenbus.EventBean;
import com.bradevik.oil.utils.Constants;
import com.bradevik.oil.utils.L;
import com.bradevik.oil.utils.NetUtils;
import com.bradevik.oil.utils.SPFileUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.utils.XNetUtils;
import com.bradevik.oil.view.ExchangeView;
import com.bradevik.oil.view.PopupUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * PLUS卡现在激活页面
 */
@ContentView(R.layout.card_activity)
public class PlusCardActivateNowActivity extends BaseActivity {
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.bt_exchange)
    Button btExchange;
    /**
     * Custom input view: getCode supplies the entered code, and getEt_code exposes the EditText
     * whose window token is used to hide the keyboard.
     */
    @ViewInject(R.id.exchangeView)
    ExchangeView exchangeView;
    private Context context;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initView();
        // The dialog is created here and is shown only once plusExchange actually sends a request.
        initDialog();
    }

    private void initView() {
        //标题
        tvTitle.setText("PLUS卡片激活");
    }

    private void initValue() {
        context = this;
    }

    private void initDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.is_loading));
    }

    /**
     * tv_title is bound but has no case in the switch, so tapping the title does nothing.
     */
    @Event({R.id.rl_back, R.id.tv_title, R.id.bt_exchange})
    private void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.rl_back:
                //返回
                finish();
                break;
            //兑换按钮
            case R.id.bt_exchange:
                //设置隐藏键盘
                hideSoftKeyboard(context, null);
                // The keyboard is hidden before the code is checked, so it closes on both the
                // empty and the non-empty path, and TextUtils.isEmpty treats both null and "" as
                // empty.
                String code = exchangeView.getCode();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(context, "请输入兑换码");
                } else {
                    //plus兑换接口
                    plusExchange(code);
                }
                break;
        }
    }

    /**
     * plus兑换接口
     */
    @SuppressLint("NewApi")
    private void plusExchange(String code) {
        //检查网络是否可用
        if (!NetUtils.isNetAvailable(this)) {
            // With no network, the method returns before the dialog is shown and no request is
            // made.
            ToastUtil.showToast(context, R.string.net_is_not_available);
            return;
        }
        //上传服务器参数
        JSONObject jsonMap = new JSONObject();
        // If a put throws, the exception is only printed and the request still goes out with
        // whatever keys were already added.
        try {
            jsonMap.put("cardId", code);
            jsonMap.put("token", SPFileUtils.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //显示进度条
        progressDialog.show();

        // postJson sends jsonMap as a JSON body, unlike the form-style post used for the wallet,
        // and the dialog shown just before is dismissed first thing in the callback.
        XNetUtils.getInstance().postJson(Constants.URL_PLUS_EXCHANGE, jsonMap, new XNetUtils.NetResponseListener() {
            @Override
            public void onSuccess(String res, boolean isSuccesses) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                //日志输出
                L.d("------plusExchange---plus--兑换 激活----res:" + res);
                // The amounts are parsed from the same body before isSuccesses is checked;
                // currAmount feeds only the success popup, and totalAmount feeds both popups.
                PlusCardBuyStatusBean plusCardBuyStatusBean = new Gson().fromJson(res, PlusCardBuyStatusBean.class);
                double currAmount = plusCardBuyStatusBean.getCurrAmount();
                final double totalAmount = plusCardBuyStatusBean.getTotalAmount();

                if (isSuccesses) {
                    // status starts at 0, and if reading "code" throws, it stays 0, which then
                    // selects the success branch.
                    int status = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        status = jsonObject.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //日志输出
                    L.d("------plusExchange---plus--兑换 激活----status:" + status);

                    // Only 0 (success popup and EventBus post) and 9999 (failure popup) are
                    // handled; any other code closes the dialog and shows nothing.
                    if (0 == status) {
                        //plus卡片详情成功提示
                        PopupUtils.instance().showPopupPlusActivateDetails(context, currAmount, totalAmount, R.layout.plus_activate_success_popup, new PopupUtils.DataBackPlusActivateDetails() {
                            // The popup callback body is empty, so closing the popup triggers no
                            // further action.
                            @Override
                            public void data(String data, String data2) {

                            }
                        });
                        //发送通知
                        EventBus.getDefault().post(new EventBean("alipaySuccess"));
                    } else if (9999 == status) {
                        //plus卡片详情失败提示
                        PopupUtils.instance().showPopupPlusActivateFailDetails(context, totalAmount, R.layout.plus_activate_fail_popup, new PopupUtils.DataBackPlusActivateFailDetails() {
                            // The failure popup gets only totalAmount, and its callback is
                            // likewise empty.
                            @Override
                            public void data(String data, String data2) {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 隐藏输入法
     */
    public void hideSoftKeyboard(@NonNull Context context, @NonNull EditText e) {
        // Both parameters go unread: the keyboard is hidden using the window token of
        // exchangeView's own EditText, which is why onClick can pass null, and flag 0 requests no
        // special hide behaviour.
        InputMethodManager im = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(exchangeView.getEt_code().getWindowToken(), 0);
    }


}
