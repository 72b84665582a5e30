/*
 * Shows a web page under a header. onCreate reads the "title" and "url" extras from the starting
 * intent, puts the title in the header and loads the url, and the back area closes the activity.
 */
package com.example.aituzhuang.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.base.BaseActivity;

/**
 * 网页（协议、隐私政策）
 * Shows the "title" extra in the header and loads the "url" extra.
 */
public class WebViewActivity extends BaseActivity {

    private LinearLayout ll_back;
    private TextView tv_title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        ll_back = findViewById(R.id.act_web_view_back);
        tv_title = findViewById(R.id.act_web_view_title);
        webView = findViewById(R.id.act_web_view);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this screen at once; it does not step back through the WebView's own
                // page history first.
                finish();
            }
        });

        tv_title.setText(getIntent().getStringExtra("title"));
        // Links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
