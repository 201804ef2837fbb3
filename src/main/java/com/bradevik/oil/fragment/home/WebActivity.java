/*
 * Shows a titled web page: the name and url extras from the starting intent fill the title view
 * and the WebView, with JavaScript enabled.
 */
package com.bradevik.oil.fragment.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bradevik.oil.R;
import com.bradevik.oil.base.BaseActivity;
import com.bradevik.oil.utils.L;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_web)
public class WebActivity extends BaseActivity {


    @ViewInject(R.id.webview)
    WebView webview;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        String name = getIntent().getStringExtra("name");
        String url = getIntent().getStringExtra("url");
        tv_title.setText(name);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);
        L.d("---url", url);
        // Returning true after loading the link in the same view keeps followed links inside this
        // WebView rather than passing them to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
