/*
 * Shows a web page whose url and title come from the intent, with JavaScript enabled and the title
 * bar's right image hidden.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.tallelio.base.BaseActivity;
import com.evnolor.R;

public class CourseDetailsActivity extends BaseActivity {

    @Bind(R.id.webview)
    WebView webView;
    String name;
    String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        name = getIntent().getStringExtra("name");
        // A missing extra gives null here, and that value is what loadUrl receives below.
        url = getIntent().getStringExtra("url");

        View view = findViewById(R.id.container);
        WebSettings settings=webView.getSettings();


        settings.setJavaScriptEnabled(true);
        // This lets the page's scripts open windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);


        initActionBar(view, name,"");
        view.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
        webView.loadUrl(url);
        // The client is installed after loadUrl has been called, so it applies to link clicks
        // inside the page.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // block navigation away from the loaded page
                return true;
            }
        });
    }
}
