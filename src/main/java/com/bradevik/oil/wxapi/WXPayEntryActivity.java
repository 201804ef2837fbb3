package com.bradevik.oil.wxapi;

import com.bradevik.oil.evenbus.EventBean;
import com.bradevik.oil.utils.Constants;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import de.greenrobot.event.EventBus;

/**
 * WeChat hands the result of a payment to this screen, which takes the intent as
 * WXEntryActivity does; the result is posted by its errCode as the PAY_SUCCESS, PAY_CANCEL or
 * PAY_FAIL event, and the screen closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    /**
     * Replaces the login handling, so no auth code is ever posted from here.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new EventBean(Constants.PAY_SUCCESS));
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            EventBus.getDefault().post(new EventBean(Constants.PAY_CANCEL));
        } else {
            // Every other code, such as a denial or a failed send, counts as a failure.
            EventBus.getDefault().post(new EventBean(Constants.PAY_FAIL));
        }
        finish();
    }
}
