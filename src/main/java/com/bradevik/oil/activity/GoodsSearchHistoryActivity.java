/*
 * Lets the user type a keyword and pick one of four type tabs, then opens GoodsSearchActivity with
 * the keyword and type code as the "name" and "type" extras. Submitted keywords are saved as
 * SearchHisBean rows in the database from DbUtil.getDaoConfigQr, deleting the first row when ten
 * or more exist. dbSearch rebuilds the history chips in flow_layout from those rows. It runs at
 * start, after each submitted search, and when the search started from the keyboard returns.
 * Tapping a chip opens the same search screen with that chip's text and the type selected at that
 * moment.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.oil.R;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.bean.SearchHisBean;
import com.bradevik.oil.utils.DbUtil;
import com.bradevik.oil.utils.DialogUtils;
import com.bradevik.oil.utils.ToastUtil;
import com.bradevik.oil.view.FlowLayout;

import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品搜索
 */
@ContentView(R.layout.goods_search_history)
public class GoodsSearchHistoryActivity extends BaseActivity {
    @ViewInject(R.id.tv_cancel)
    TextView tvCancel;
    @ViewInject(R.id.et_search)
    EditText etSearch;
    Context mContext;
    @ViewInject(R.id.gridView)
    GridView gridView;
    @ViewInject(R.id.flow_layout)
    FlowLayout flow_layout;
    DbManager qrDb;
    /**
     * Set by initValue, which onCreate calls before initView, so the Intents built in the
     * listeners and in dbSearch have a Context.
     */
    private Context context;
    @ViewInject(R.id.tv_taobao)
    TextView tv_taobao;
    @ViewInject(R.id.view_tb)
    View view_tb;
    @ViewInject(R.id.tv_jingdong)
    TextView tv_jingdong;
    @ViewInject(R.id.view_jd)
    View view_jd;
    @ViewInject(R.id.tv_pinduoduo)
    TextView tv_pinduoduo;
    @ViewInject(R.id.view_pdd)
    View view_pdd;
    @ViewInject(R.id.tv_weipinhui)
    TextView tv_weipinhui;
    @ViewInject(R.id.view_wph)
    View view_wph;
    /**
     * Type code passed as the "type" extra. initView replaces this default with "2" at start, and
     * the tab clicks change it after that.
     */
    String type = "1";//淘宝

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initValue();
        initView();
    }

    private void initView() {
        type = "2";//京东
        setBg("2");
        // qrDb is opened once here and reused by the search handler, the clear dialog and
        // dbSearch.
        DbManager.DaoConfig daoConfig = DbUtil.getDaoConfigQr();//获得数据库
        try {
            qrDb = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Focus together with SOFT_INPUT_STATE_ALWAYS_VISIBLE brings up the keyboard on the box
        // when the screen opens.
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();
        //弹出软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        //商品搜索框
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardCancle();
                    String content = etSearch.getText().toString();
                    // Only an empty box is refused. Any other text is saved and searched.
                    if ("".equals(content)) {
                        ToastUtil.showToast(mContext, "请输入搜索内容！");
                    } else {
                        //记录搜索内容
                        //先从数据库取出记录，数量达到上限时删除最早的一条
                        try {
                            List<SearchHisBean> qrBeans = qrDb.selector(SearchHisBean.class).findAll();
                            // Same rule as the search screen: with ten or more rows, the row at
                            // index 0 of findAll is deleted before the save.
                            if (qrBeans.size() >= 10) {
                                SearchHisBean bean = qrBeans.get(0);
                                qrDb.delete(bean);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SearchHisBean bean = new SearchHisBean();
                        bean.setContent(content);
                        try {
                            qrDb.save(bean);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        //重新加载搜索内容
                        dbSearch();
                        // Started for a result with request code 1, so coming back runs
                        // onActivityResult, which rebuilds the chips again.
                        Intent intent = new Intent(context, GoodsSearchActivity.class);
                        intent.putExtra("name", content);
                        intent.putExtra("type", type);
                        startActivityForResult(intent, 1);
                    }
                    return true;
                }
                return false;
            }
        });

        dbSearch();
    }

    /**
     * Calls toggleSoftInput with SHOW_FORCED, which flips the keyboard's state, so the result
     * depends on whether it was showing.
     */
    public void KeyBoardCancle() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
                InputMethodManager.SHOW_FORCED, 0);
    }

    private void initValue() {
        context = this;
    }

    @Event({R.id.iv_del, R.id.tv_cancel, R.id.rel_tb, R.id.rel_jd, R.id.rel_pdd, R.id.rel_wph})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_del:
                DialogUtils.ShowAlertDia(GoodsSearchHistoryActivity.this, "确认清空搜索记录？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Deletes every SearchHisBean row. The chips are removed only if the
                            // delete does not throw.
                            qrDb.delete(SearchHisBean.class);
                            flow_layout.removeAllViews();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    }
                });
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.rel_tb: //淘宝
                // Tab clicks change only type and the highlight. Nothing is searched until a
                // keyword is submitted or a chip is tapped.
                type = "1";
                setBg("1");
                break;
            case R.id.rel_jd:
                type = "2";
                setBg("2");
                break;
            case R.id.rel_pdd:
                type = "3";
                setBg("3");
                break;
            case R.id.rel_wph:
                type = "4";
                setBg("4");
                break;
        }
    }

    private void setBg(String str) {

        //将所有字体和下划线恢复为未选中状态
        tv_taobao.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        tv_jingdong.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        tv_pinduoduo.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        tv_weipinhui.setTextColor(getResources().getColor(R.color.font_goods_type_black));
        view_tb.setBackgroundResource(R.color.white);
        view_jd.setBackgroundResource(R.color.white);
        view_pdd.setBackgroundResource(R.color.white);
        view_wph.setBackgroundResource(R.color.white);
        // Only codes "1" to "4" mark a tab. Any other code leaves all four unselected.
        switch (str) {
            case "1"://淘宝
                tv_taobao.setTextColor(getResources().getColor(R.color.font_tab_red));
                view_tb.setBackgroundResource(R.color.font_tab_red);
                break;
            case "2"://京东
                tv_jingdong.setTextColor(getResources().getColor(R.color.font_tab_red));
                view_jd.setBackgroundResource(R.color.font_tab_red);
                break;
            case "3"://拼多多
                tv_pinduoduo.setTextColor(getResources().getColor(R.color.font_tab_red));
                view_pdd.setBackgroundResource(R.color.font_tab_red);
                break;
            case "4"://唯品会
                tv_weipinhui.setTextColor(getResources().getColor(R.color.font_tab_red));
                view_wph.setBackgroundResource(R.color.font_tab_red);
                break;
        }
    }

    private void dbSearch() {
        //动态创建item的容器layout
        try {
            // Chips are removed first so each call rebuilds from scratch without doubling. A null
            // or empty table leaves flow_layout empty.
            flow_layout.removeAllViews();
            List<SearchHisBean> qrBeans = qrDb.selector(SearchHisBean.class).findAll();
            // One LayoutParams with 10 and 5 pixel margins is shared by every chip.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 5, 10, 5);
            if (qrBeans == null || qrBeans.size() == 0) {
                return;
            }
            // Chips show in the reverse of findAll's order. The ten-row limit deletes index 0 of
            // that same order, so the next row to be deleted is the last chip.
            Collections.reverse(qrBeans);//反转数组
            for (final SearchHisBean bean : qrBeans) {
                TextView tv = new TextView(GoodsSearchHistoryActivity.this);
                tv.setPadding(28, 10, 28, 10);
                tv.setText(bean.getContent());
                // Each chip is one line at most about ten ems wide, and longer text ends in an
                // ellipsis.
                tv.setMaxEms(10);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setBackgroundResource(R.drawable.white_sear_bg);
                tv.setLayoutParams(layoutParams);
                flow_layout.addView(tv, layoutParams);
                // type is read when the chip is tapped, not when it is built, so the tab selected
                // at that moment is used. This start is not for a result, so coming back does not
                // rebuild the chips.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GoodsSearchActivity.class);
                        intent.putExtra("name", bean.getContent());
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                });

            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GoodsSearchActivity saves its own searches to the same table, so rebuilding on return
        // shows them. requestCode and resultCode are not checked.
        dbSearch();
    }
}
