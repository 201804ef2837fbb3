/*
 * Shows a four-image onboarding carousel with a dimmed user-agreement overlay on top. onCreate
 * first finds the banner and button and builds the image list. It then hands that list to the
 * banner, wires the finish button and fills the agreement text, so initView must run before
 * initGuidePage and initListener. Paging updates four dot views, and on the last page it reveals
 * the button that records the guide as seen in shared preferences and opens MainActivity. The
 * overlay's two red titles are clickable spans that open the two agreement screens, and its
 * buttons either leave the activity or dismiss the overlay.
 */
package com.bradevik.oil.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.bradevik.oil.R;
import com.bradevik.oil.app.App;
import com.bradevik.oil.base.BaseActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_guide_page)
public class GuidePageActivity extends BaseActivity {

    /**
     * conven and btn_gotoMain are looked up in initView rather than injected, so they are null
     * until that method runs.
     */
    ConvenientBanner conven;
    /**
     * Drawable ids for the four pages; the list order is the page order that positions 0 to 3 in
     * onPageSelected refer to.
     */
    private ArrayList<Integer> arrayList;
    Button btn_gotoMain;
    private Context mContext;
    @ViewInject(R.id.tv_agreement_content)
    TextView agreement;
    private SpannableStringBuilder spannable;
    @ViewInject(R.id.rl_agreement_all)
    RelativeLayout agreementAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initValues();
        // Order matters: initView fills arrayList and finds conven and btn_gotoMain, and
        // initGuidePage and initListener then dereference them.
        initView();
        initGuidePage();
        initListener();

        initUserAgreement();
    }

    private void initValues() {
        mContext = GuidePageActivity.this;
    }

    //用户协议
    private void initUserAgreement() {
        // 0x80000000 is ARGB with alpha 0x80, roughly half opacity, over black, so the overlay
        // dims whatever lies behind it.
        ColorDrawable cd = new ColorDrawable(0x80000000);
        agreementAll.setBackground(cd);

        String content = "我们将通过" + "《用户服务协议》" + "《用户隐私政策》" + "帮助你了解我们如何收集、使用、存储和共享个人信息，以及你享有的相关权利。";
        // Each bracketed title is eight characters long and the prefix is five, so indexLeft is 5,
        // endLeft 13 and endRight 21; the spans rely on that fixed length instead of measuring the
        // strings.
        int indexLeft = content.indexOf("《用户服务协议》" + "《用户隐私政策》");
        int endLeft = indexLeft + 8;
        int endRight = endLeft + 8;
        spannable = new SpannableStringBuilder(content);
        // Colours both titles, characters 5 to 21, with one span; the clickable spans below then
        // cover each half separately.
        spannable.setSpan(new ForegroundColorSpan(Color.RED), indexLeft, endRight, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpan ranges, so
        // the titles would open nothing.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        int indexLeftContent = content.indexOf("《用户服务协议》");
        spannable.setSpan(new TextClickLeft(), indexLeftContent, endLeft, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int indexRightContent = content.indexOf("《用户隐私政策》");
        spannable.setSpan(new TextClickRight(), indexRightContent, endRight, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreement.setText(spannable);
    }

    //用户协议
    @Event(value = {R.id.bt_cancle, R.id.bt_ok})
    private void onClick(View view) {
        // Cancel closes the whole activity, while OK only hides the overlay and leaves the
        // carousel usable.
        switch (view.getId()) {
            case R.id.bt_cancle:
                finish();
                break;
            case R.id.bt_ok:
                agreementAll.setVisibility(View.GONE);
                break;
        }
    }

    //左击
    private class TextClickLeft extends ClickableSpan {
        /**
         * Covers the first title, characters 5 to 13; a tap opens UserServiceForActivity.
         */
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, UserServiceForActivity.class);
            startActivity(intent);
        }

        /**
         * Sets only the colour and skips the superclass call, so the link is drawn red without the
         * default underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.RED);
        }
    }

    //右击
    private class TextClickRight extends ClickableSpan {

        /**
         * Covers the second title, characters 13 to 21; a tap opens AgreementForActivity.
         */
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, AgreementForActivity.class);
            startActivity(intent);
        }

        /**
         * Draws like the left span: red and not underlined.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.RED);
        }
    }


    /**
     * Four dot views act as the page indicator, and onPageSelected highlights exactly one of them
     * for each of positions 0 to 3.
     */
    @ViewInject(R.id.view1)
    View view1;
    @ViewInject(R.id.view2)
    View view2;
    @ViewInject(R.id.view3)
    View view3;
    @ViewInject(R.id.view4)
    View view4;

    private void initView() {

        arrayList = new ArrayList<>();
        arrayList.add(R.mipmap.w1);
        arrayList.add(R.mipmap.w2);
        arrayList.add(R.mipmap.w3);
        arrayList.add(R.mipmap.w4);

        conven = (ConvenientBanner) findViewById(R.id.conven);
        btn_gotoMain = (Button) findViewById(R.id.btn_gotoMain);
    }

    /**
     * Setting FLAG_NOT_TOUCHABLE makes the whole window ignore touches, and clearing it lets
     * touches through again.
     */
    private void initSetOnClick(boolean blockTouch) {
        if (blockTouch) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }
    }


    private void initListener() {
        btn_gotoMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean "guide" in the "ytt_sp" file records that onboarding was finished;
                // apply writes to disk in the background but updates the in-memory preferences at
                // once.
                SharedPreferences guide = App.getApp().getSharedPreferences("ytt_sp", MODE_PRIVATE);
                guide.edit().putBoolean("guide", true).apply();
                startActivity(new Intent(GuidePageActivity.this, MainActivity.class));
                // Finishing removes the guide from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        });
    }

    private void initGuidePage() {
        // Each page inflates item_guide_page and is bound by LocalImageHolderView to one drawable
        // id from arrayList.
        conven.setPages(new CBViewHolderCreator() {
                            @Override
                            public Holder createHolder(View itemView) {
                                return new LocalImageHolderView(itemView);
                            }

                            @Override
                            public int getLayoutId() {
                                return R.layout.item_guide_page;
                            }
                        }, arrayList)
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                //设置指示器可见
                .setPointViewVisible(true)//设置指示器是否可见
                .setCanLoop(false)//是否循环播放
                .setOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Each selection first resets state: the banner's own dots are shown, the
                        // button is hidden and all four views turn grey; then the case for the
                        // position highlights one view.
                        conven.setPointViewVisible(true);
                        btn_gotoMain.setVisibility(View.GONE);
                        view1.setBackgroundResource(R.drawable.guide_grey_shape);
                        view2.setBackgroundResource(R.drawable.guide_grey_shape);
                        view3.setBackgroundResource(R.drawable.guide_grey_shape);
                        view4.setBackgroundResource(R.drawable.guide_grey_shape);
                        switch (position) {
                            case 0:
                                view1.setBackgroundResource(R.drawable.login_shape);
                                break;
                            case 1:
                                view2.setBackgroundResource(R.drawable.login_shape);
                                break;
                            case 2:
                                view3.setBackgroundResource(R.drawable.login_shape);
                                break;
                            // Only the last page shows the button and hides the banner's dots, so
                            // swiping back to an earlier page hides the button again.
                            case 3:
                                view4.setBackgroundResource(R.drawable.login_shape);
                                btn_gotoMain.setVisibility(View.VISIBLE);
                                conven.setPointViewVisible(false);
                                break;
                        }
                    }
                });

    }


    //自定义holder
    public class LocalImageHolderView extends Holder<Integer> {
        private ImageView mImageView;

        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            // FIT_XY stretches each guide image to fill the view, ignoring its aspect ratio.
            mImageView = itemView.findViewById(R.id.iv_guide_page);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        @Override
        public void updateUI(Integer data) {
            // data is one drawable resource id taken from arrayList.
            mImageView.setImageResource(data);
        }
    }

}
