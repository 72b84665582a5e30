/*
 * Shows a web page inside the app: the address comes from the launching intent's "url" extra and
 * is loaded once in onCreate, and the back control closes the screen.
 */
package com.example.aituzhuang.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.example.aituzhuang.R;
import com.example.aituzhuang.base.BaseActivity;

/**
 * 肤色分析网页
 * Loads the "url" extra (the skin page with ?l=&c=&h=) with JavaScript on.
 */
public class BridgeWebViewActivity extends BaseActivity {

    private LinearLayout ll_back;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge_web_view);

        ll_back = findViewById(R.id.act_bridge_web_view_back);
        webView = findViewById(R.id.act_bridge_web_view);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Settings are applied before loadUrl so the first load already runs with JavaScript; a
        // plain WebViewClient keeps followed links inside this WebView instead of handing them to
        // an outside browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
