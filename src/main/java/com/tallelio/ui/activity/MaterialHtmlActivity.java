/*
 * Shows the web page given by the url extra in a WebView, titles the action bar from the title
 * extra and hides the bar's right-hand image.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import butterknife.Bind;

import com.tallelio.base.BaseActivity;
import com.tallelio.util.TLog;
import com.evnolor.R;

public class MaterialHtmlActivity extends BaseActivity {


    @Bind(R.id.webview)
    WebView webview;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_material_html;
    }

    @Override
    protected void initView() {

        Bundle extras=getIntent().getExtras();
        String url=extras.getString("url");
        String title=extras.getString("title");
       View actionBarView= findViewById(R.id.container);
        initActionBar(actionBarView,title,"");
        View rightButton=actionBarView.findViewById(R.id.title_bar_right_imageview);
        rightButton.setVisibility(View.GONE);
        TLog.log("html 地址"+url);
        // Any exception from loadUrl is only printed, so the screen stays open instead of
        // crashing.
        try {
            webview.loadUrl(url);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
}
