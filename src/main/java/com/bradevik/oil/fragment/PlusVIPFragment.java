/*
 * Shows the PLUS card offer with an activate button and a buy button. Each button first checks the
 * stored login state. A logged-out user is sent to LoginActivity with the extra "activity" set to
 * "plusLogin"; a logged-in user goes straight to the activate or buy screen.
 */
package com.bradevik.oil.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;

import com.bradevik.oil.R;
import com.bradevik.oil.activity.LoginActivity;
import com.bradevik.oil.activity.PlusCardActivateNowActivity;
import com.bradevik.oil.activity.PlusCardBuyNowActivity;
import com.bradevik.oil.base.BaseFragment;
import com.bradevik.oil.utils.SPFileUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_plus_vip_new)

public class PlusVIPFragment extends BaseFragment {
    @ViewInject(R.id.bt_card_activate)
    Button btCardActivate;
    @ViewInject(R.id.bt_buy_now)
    Button btBuyNow;



    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Each case returns right after opening the login screen, so only that screen opens and the
     * target activity is not started in the same tap.
     */
    @Event(value = {R.id.bt_card_activate, R.id.bt_buy_now})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_card_activate:
                if (!SPFileUtils.getLoginState()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("activity", "plusLogin");
                    startActivity(intent);
                    return;
                }
                startActivity(new Intent(getActivity(), PlusCardActivateNowActivity.class));
                break;
            case R.id.bt_buy_now:
                if (!SPFileUtils.getLoginState()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("activity", "plusLogin");
                    startActivity(intent);
                    return;
                }
                startActivity(new Intent(getActivity(), PlusCardBuyNowActivity.class));
                break;
        }
    }

}
