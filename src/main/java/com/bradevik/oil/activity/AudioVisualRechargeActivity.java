/*
 * Shows a recharge screen with three grids, for QQ, music and video. onCreate runs init, which
 * sets the context, titles the screen "充值", then builds the grid data. initData fills one list
 * with four empty strings and gives that same list object to three adapters, one per grid. Only
 * the back area acts on a click: it closes the screen.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevik.oil.R;
import com.bradevik.oil.adapter.AudioVisualRechargeMusicAdapter;
import com.bradevik.oil.adapter.AudioVisualRechargeQQAdapter;
import com.bradevik.oil.adapter.AudioVisualRechargeVideoAdapter;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.view.CustomGridView;
import com.bradevik.oil.view.RechargeDetailsPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.audio_visual_recharge)
public class AudioVisualRechargeActivity extends BaseActivity {
    private Context context;
    private RechargeDetailsPopupWindow popupWindow;
    private AudioVisualRechargeQQAdapter audioVisualRechargeQQAdapter;
    private AudioVisualRechargeMusicAdapter audioVisualRechargeMusicAdapter;
    private AudioVisualRechargeVideoAdapter audioVisualRechargeVideoAdapter;
    private List<String> list;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.gridViewQQ)
    CustomGridView gridViewQQ;
    @ViewInject(R.id.gridViewMusic)
    CustomGridView gridViewMusic;
    @ViewInject(R.id.gridViewVideo)
    CustomGridView gridViewVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    private void init() {
        // initValue has to run first, because initData hands the context to each adapter's
        // constructor and it would still be null otherwise.
        initValue();
        initView();
        initData();
    }

    private void initView() {
        tvTitle.setText("充值");
    }

    private void initValue() {
        context = this;
    }

    /**
     * bt_recharge_now is registered as well, but no case below matches it, so a click on it does
     * nothing.
     */
    @Event({R.id.rl_back, R.id.bt_recharge_now})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }


    private void initData() {
        list = new ArrayList<String>();
        // The bound is inclusive, so i takes 0 to 3 and the list holds four empty placeholder
        // entries.
        for (int i=0;i<=3;i++) {
            list.add("");
        }
        // The one list built above is passed to all three adapters, not a separate list for each
        // grid.
        audioVisualRechargeQQAdapter = new AudioVisualRechargeQQAdapter(context,list);
        gridViewQQ.setAdapter(audioVisualRechargeQQAdapter);
        audioVisualRechargeQQAdapter.notifyDataSetChanged();

        audioVisualRechargeMusicAdapter = new AudioVisualRechargeMusicAdapter(context,list);
        gridViewMusic.setAdapter(audioVisualRechargeMusicAdapter);
        audioVisualRechargeMusicAdapter.notifyDataSetChanged();

        audioVisualRechargeVideoAdapter = new AudioVisualRechargeVideoAdapter(context,list);
        gridViewVideo.setAdapter(audioVisualRechargeVideoAdapter);
        audioVisualRechargeVideoAdapter.notifyDataSetChanged();

    }
}
