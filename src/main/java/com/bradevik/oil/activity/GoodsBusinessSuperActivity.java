/*
 * Shows a list of seven placeholder rows through GoodsEveryDayNewAdapter, with a back area that
 * closes the screen. onCreate sets the context first, then runs initView and finally builds the
 * list data, which needs that context for the adapter.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevik.oil.R;
import com.bradevik.oil.adapter.GoodsEveryDayNewAdapter;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.goods_business_super)
public class GoodsBusinessSuperActivity extends BaseActivity {
    private Context context;
    private List<String> goodsEveryDayList;
    private GoodsEveryDayNewAdapter goodsEveryDayNewAdapter;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.ll_type_name)
    LinearLayout ll_type_name;

    public boolean isSelectedSales=false;
    public boolean isSelectedPrice=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initDataEvery, which passes the context to the adapter constructor.
        initValue();
        initView();

        initDataEvery();

    }

    private void initValue() {
        context = this;
    }

    @Event({R.id.rl_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;

        }
    }

    private void initView() {

    }

    private void initData() {
        View view;
        for (int i =0;i<=20;i++) {
            view = LayoutInflater.from(context).inflate(R.layout.goods_type_everyday_item,null);
            TextView tv_type_name=view.findViewById(R.id.tv_type_name);

            if (i==1) {
                tv_type_name.setText("淘宝");
            }

            if (i==2) {
                tv_type_name.setText("拼多多");
            }

            if (i==4) {
                tv_type_name.setText("婴儿产品");

            }

            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.e("---------finalI:"+finalI);

                }
            });

            ll_type_name.addView(view);
        }
    }

    private void initDataEvery() {
        goodsEveryDayList =new ArrayList<String>();
        // The bound is inclusive, so i takes 0 to 6 and the list holds seven empty entries.
        for (int i=0;i<=6;i++) {
            goodsEveryDayList.add("");
        }
        goodsEveryDayNewAdapter = new GoodsEveryDayNewAdapter(context,goodsEveryDayList);
        // The adapter is attached after the list is filled, so the first draw already has all
        // seven entries.
        listView.setAdapter(goodsEveryDayNewAdapter);
        goodsEveryDayNewAdapter.notifyDataSetChanged();

    }



}
