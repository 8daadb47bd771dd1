/*
 * Shows a web page inside the app under a title bar with a back button. The title and address come
 * from the "title" and "url" Intent extras, which initView reads. The activity adds itself to
 * activityManager when its context is set and removes itself in onDestroy.
 */
package com.vallaro.qymeeting.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.vallaro.qymeeting.R;

/**
 * 网页展示（用户协议、隐私协议），标题和地址由 "title"、"url" 传入
 */
public class WebActivity extends BaseActivity {
    private Button back_btn;
    private TextView top_center_title;
    private WebView webView;

    /**
     * Besides setting context, this adds the screen to the shared activity list so that exitApp
     * can close it.
     */
    @Override
    public void getMContext() {
        context = this;
        activityManager.addActivity(this);
    }

    @Override
    public void inflateContentView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void configData() {

    }

    @Override
    public void initView() {
        back_btn = findViewById(R.id.back_btn);
        top_center_title = findViewById(R.id.top_center_title);
        webView = findViewById(R.id.web_view);

        top_center_title.setText(getIntent().getStringExtra("title"));
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        // Because a plain WebViewClient is installed first, navigation inside the page is handled
        // by this WebView instead of being handed to an external browser.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void createBindNetReq() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityManager.removeActivity(this);
    }
}
