/*
 * Shows one web page, whose title and address come from titleText and url, in a WebView with
 * JavaScript on. A loading dialog is shown while each page loads, and a toast appears when loading
 * fails. The back key steps back through the page history before it closes the screen.
 */
package com.bradevik.oil.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradevik.oil.R;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.utils.Constants;

public class UserServiceForActivity extends BaseActivity {

	private static final int RESULT_CODE = 2;

	private Context context;
    private TextView title;
	private RelativeLayout back_bt;
	private WebView webView;
	/**
	 * The page title and address; subclasses showing another page set them in their constructor.
	 */
	protected String titleText = "用户服务协议";
	protected String url = Constants.URL_USER_SERVICE;
	private Dialog dialog;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_list);
		init();
	}
	
	
	/**
	 * Order matters: loadWV needs webView from initViews, and its page callbacks show
	 * progressDialog, so initDialog must run before loading starts.
	 */
	public void init() {
		initValues();
		initViews();
		initDialog();
		loadWV();
	}

	
	private void initDialog(){
		progressDialog = new ProgressDialog(UserServiceForActivity.this);
		progressDialog.setMessage(getString(R.string.is_loading));
	}
	
	public void initValues() {
		context = this;
	}

	public void initViews() {
		title = (TextView) UserServiceForActivity.this.findViewById(R.id.tv_title);

		// titleText is read here, after construction, so a value set by a subclass is the one
		// shown.
		title.setText(titleText);

		webView = (WebView) UserServiceForActivity.this.findViewById(R.id.webView);

		back_bt = (RelativeLayout) findViewById(R.id.rl_back);
        back_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
	}

	private void loadWV() {
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕

		webView.setWebViewClient(new WebViewClient() {
		    
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Shown at each page start, including links followed inside the view, and hidden
				// when that page finishes.
				progressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
				Toast.makeText(context,
						"加载失败 稍后请重新加载。。。", Toast.LENGTH_SHORT).show();
				
			}

		});
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous web page while there is one; only then does the normal back
		// handling close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the activity is destroyed so its dialog window does not outlive the
		// screen.
		progressDialog.dismiss();
		super.onDestroy();
	}

	
}
