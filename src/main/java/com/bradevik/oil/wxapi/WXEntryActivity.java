/*
 * Receives WeChat's callback intents: it builds the WeChat API object, lets it parse each intent
 * and is called back in onResp. A successful login answer is posted on the default EventBus as an
 * EventBeanCode carrying the auth code. The activity finishes after every response, so it never
 * stays on screen.
 */
package com.bradevik.oil.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bradevik.oil.evenbus.EventBeanCode;
import com.bradevik.oil.utils.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat hands the answer of a login request to this screen; the auth code goes to LoginActivity
 * as an EventBeanCode, and the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the latest callback when the activity is reused instead
        // of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Errors, cancellations and non-login answers post nothing, so the waiting screen hears
        // nothing of a failed or cancelled login.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            EventBus.getDefault().post(new EventBeanCode(((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
