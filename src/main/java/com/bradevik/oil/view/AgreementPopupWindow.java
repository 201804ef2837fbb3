/*
 * Builds a full-screen popup over GuidePageActivity that shows an agreement notice with two
 * clickable titles and OK/cancel buttons. The constructor inflates pop_user_agreement, wires both
 * buttons to the caller's single click listener, and calls setAgreementText to color and link the
 * titles. Each title span starts its own activity through the guide activity's
 * startActivityForResult. Tapping above the content panel dismisses the popup.
 */
package com.bradevik.oil.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevik.oil.R;
import com.bradevik.oil.activity.AgreementForActivity;
import com.bradevik.oil.activity.GuidePageActivity;
import com.bradevik.oil.activity.UserServiceForActivity;

public class AgreementPopupWindow extends PopupWindow {

	private View mMenuView;
	private RelativeLayout rl_top;
	private Button okBt;
	private Button cancelBt;

	private TextView agreement;
	/**
	 * Kept so the title spans can launch activities for result from the guide page.
	 */
	private GuidePageActivity activity;

	/**
	 * Both title links launch with this same request code.
	 */
	private static final int REQUEST_CODE = 1;

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	public AgreementPopupWindow(final GuidePageActivity activity, View.OnClickListener itemsOnClick) {
		super(activity);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_user_agreement, null);
		rl_top = mMenuView.findViewById(R.id.rl_top);
		// Both buttons share itemsOnClick, so the caller tells them apart by view id.
		okBt = mMenuView.findViewById(R.id.bt_ok);
		cancelBt = mMenuView.findViewById(R.id.bt_cancle);
		agreement = mMenuView.findViewById(R.id.tv_agreement_content);
		// 取消按钮
		cancelBt.setOnClickListener(itemsOnClick);
		// 确定按钮
		okBt.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setAnimationStyle(R.style.PopupAnimation);
		// ARGB 0x80000000 is black at half alpha, dimming whatever lies behind the full-screen
		// popup.
		ColorDrawable dw = new ColorDrawable(0x80000000);
		this.setBackgroundDrawable(dw);
		this.setTouchable(true);
		// Not focusable and not closed by outside touches; the touch listener below is the only
		// place this class dismisses the popup.
		this.setFocusable(false);
		this.setOutsideTouchable(false);
		// 点击弹窗内容区域上方时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release with y above the top of pop_layout, both in mMenuView coordinates,
				// dismisses; returning true consumes every touch on the root view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		setAgreementText();
	}

	/**
	 * Opens AgreementForActivity; attached to the second title.
	 */
	private class TextClickRight extends ClickableSpan {

		@Override
		public void onClick(View view) {

			Intent intent_privacy = new Intent(AgreementPopupWindow.this.activity, AgreementForActivity.class);
			AgreementPopupWindow.this.activity.startActivityForResult(intent_privacy, REQUEST_CODE);

		}

		/**
		 * Overriding without calling super paints the link red and drops ClickableSpan's default
		 * underline.
		 */
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.RED);
		}
	}

	/**
	 * Opens UserServiceForActivity; attached to the first title.
	 */
	private class TextClickLeft extends ClickableSpan {

		@Override

		public void onClick(View widget) {

			Intent intent_content = new Intent(AgreementPopupWindow.this.activity, UserServiceForActivity.class);
			AgreementPopupWindow.this.activity.startActivityForResult(intent_content, REQUEST_CODE);

		}

		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.RED);
		}
	}

	private SpannableStringBuilder spannable;

	private void setAgreementText() {
		String strs = new StringBuilder().append("我们将通过").append("《用户服务协议》").append("《用户隐私政策》").append("帮助你了解我们如何收集、使用、存储和共享个人信息，以及你享有的相关权利。").toString();
		String condition = new StringBuilder().append("《用户服务协议》").append("《用户隐私政策》").toString();

		// 获取两个协议连在一起的起始下标
		int start1 = strs.indexOf(condition);
		// 获取《用户服务协议》结束下标和《用户隐私政策》结束下标
		int end = start1 + "《用户服务协议》".length();
		// The text has five characters before the titles and each title is eight characters long,
		// so start1 = 5, end = 13 and end1 = 21.
		int end1 = end + "《用户隐私政策》".length();
		spannable = new SpannableStringBuilder(strs);
		// 字体颜色
		spannable.setSpan(new ForegroundColorSpan(Color.RED), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// LinkMovementMethod is what routes taps on the ClickableSpans to their onClick.
		agreement.setMovementMethod(LinkMovementMethod.getInstance());
		int left = strs.indexOf("《用户服务协议》");
		// 设置可点击
		spannable.setSpan(new TextClickLeft(), left, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// right equals end because the second title directly follows the first, so the clickable
		// ranges [5,13) and [13,21) touch without overlapping.
		int right = strs.indexOf("《用户隐私政策》");
		// 设置可点击
		spannable.setSpan(new TextClickRight(), right, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		agreement.setText(spannable);
	}

}
