/*
 * Runs a coupon-bag screen with two title tabs (left and right) and four status tabs (all, unused,
 * used, expired). Clicks are routed through the xUtils @Event binding to onClick, which either
 * closes the activity or passes a numeric tab code to setBgTitle or setBgContent. Each styling
 * method first resets every tab in its group to the plain look and then highlights only the tab
 * whose code was passed, so earlier selections never linger. initData builds a placeholder list
 * and binds it to the ListView through MyTicketBagAdapter.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevik.oil.R;
import com.bradevik.oil.adapter.MyTicketBagAdapter;
import com.bradevik.oil.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的券包界面
 */
@ContentView(R.layout.my_ticket_bag)
public class MyTicketBagActivity extends BaseActivity {
    /**
     * These fields are filled by xUtils view injection from ids in the my_ticket_bag layout, and
     * the methods below use them without null checks.
     */
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    /**
     * The left and right title tabs: only their TextViews are restyled by setBgTitle, while the
     * RelativeLayouts serve as click targets.
     */
    @ViewInject(R.id.rl_ticket_left)
    RelativeLayout ticketLeft;
    @ViewInject(R.id.tv_ticket_left)
    TextView tvTicketLeft;
    @ViewInject(R.id.rl_ticket_right)
    RelativeLayout ticketRight;
    @ViewInject(R.id.tv_ticket_right)
    TextView tvTicketRight;
    @ViewInject(R.id.rl_all)
    RelativeLayout rlAll;
    @ViewInject(R.id.tv_all)
    TextView tvAll;
    /**
     * Each vw_* view is the underline under one status tab; setBgContent shows only the selected
     * one.
     */
    @ViewInject(R.id.vw_all)
    View vwAll;
    @ViewInject(R.id.rl_unused)
    RelativeLayout rlUnused;
    @ViewInject(R.id.tv_unused)
    TextView tvUnused;
    @ViewInject(R.id.vw_unused)
    View vWunused;
    @ViewInject(R.id.rl_used)
    RelativeLayout rlUsed;
    @ViewInject(R.id.tv_used)
    TextView tvUsed;
    @ViewInject(R.id.vw_used)
    View vWUsed;
    @ViewInject(R.id.rl_have_expired)
    RelativeLayout rlHaveExpired;
    @ViewInject(R.id.tv_have_expired)
    TextView tvHaveExpired;
    @ViewInject(R.id.vw_have_expired)
    View vWHaveExpired;
    @ViewInject(R.id.list_view)
    ListView listView;

    /**
     * Set to this in initValue and later handed to MyTicketBagAdapter in initData.
     */
    private Context context;
    private List<String> list;
    private MyTicketBagAdapter myTicketBagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initValue runs first so that context is set before any later setup code uses it.
        initValue();
        initView();
    }

    private void initValue() {
        context = this;
    }

    /**
     * Every id listed here is routed to onClick, and each has a matching case, so the annotation
     * and the switch must be kept in step when tabs are added.
     */
    @Event({R.id.rl_back, R.id.rl_ticket_left, R.id.rl_ticket_right, R.id.rl_all,
            R.id.rl_unused, R.id.rl_used, R.id.rl_have_expired})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_ticket_left:
                // Title codes: 1 highlights the left tab, 2 the right one.
                setBgTitle(1);
                break;
            case R.id.rl_ticket_right:
                setBgTitle(2);
                break;
            case R.id.rl_all:
                // Status codes: 1 all, 2 unused, 3 used, 4 expired, matching the cases in
                // setBgContent.
                setBgContent(1);
                break;
            case R.id.rl_unused:
                setBgContent(2);
                break;
            case R.id.rl_used:
                setBgContent(3);
                break;
            case R.id.rl_have_expired:
                setBgContent(4);
                break;
        }
    }

    private void initData() {
        // The loop runs for i = 0, 1, 2 and 3, so the list holds four empty strings and the
        // ListView shows four rows.
        list = new ArrayList<>();
        for (int i = 0; i <= 3; i++) {
            list.add("");
        }
        myTicketBagAdapter = new MyTicketBagAdapter(context, list);
        listView.setAdapter(myTicketBagAdapter);
        myTicketBagAdapter.notifyDataSetChanged();
    }

    /**
     * 高亮选中的标题标签 (1: 左, 2: 右)
     */
    private void setBgTitle(int position) {
        // Both tabs are reset to 16sp black before one is enlarged, so switching tabs clears the
        // old highlight; for example, setBgTitle(2) leaves the left tab at 16sp black and the
        // right at 18sp red.
        tvTicketLeft.setTextSize(16);
        tvTicketLeft.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        tvTicketRight.setTextSize(16);
        tvTicketRight.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        // A position other than 1 or 2 matches no case and leaves both tabs plain.
        switch (position) {
            case 1:
                tvTicketLeft.setTextSize(18);
                tvTicketLeft.setTextColor(getResources().getColor(R.color.font_tab_red));
                break;
            case 2:
                tvTicketRight.setTextSize(18);
                tvTicketRight.setTextColor(getResources().getColor(R.color.font_tab_red));
                break;
        }
    }

    /**
     * 高亮选中的内容标签 (1: 全部, 2: 未使用, 3: 已使用, 4: 已过期)
     */
    private void setBgContent(int position) {
        // All four tabs are reset to black text with an INVISIBLE underline, which keeps its
        // layout space, so the row does not shift when the selection moves.
        tvAll.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vwAll.setVisibility(View.INVISIBLE);
        tvUnused.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vWunused.setVisibility(View.INVISIBLE);
        tvUsed.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vWUsed.setVisibility(View.INVISIBLE);
        tvHaveExpired.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        vWHaveExpired.setVisibility(View.INVISIBLE);

        // For example, tapping rl_used calls setBgContent(3): the used label turns red and its
        // underline shows, while the other three stay black with hidden underlines.
        switch (position) {
            case 1:
                tvAll.setTextColor(getResources().getColor(R.color.font_tab_red));
                vwAll.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvUnused.setTextColor(getResources().getColor(R.color.font_tab_red));
                vWunused.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvUsed.setTextColor(getResources().getColor(R.color.font_tab_red));
                vWUsed.setVisibility(View.VISIBLE);
                break;
            case 4:
                tvHaveExpired.setTextColor(getResources().getColor(R.color.font_tab_red));
                vWHaveExpired.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initView() {
    }
}
