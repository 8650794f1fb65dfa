/*
 * Certification menu screen. init sets the title bar and hides its right icon. The two rows, wired
 * by the generated binder, open AuthenticationActivity and CertificationsActivity.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.tallelio.base.BaseActivity;
import com.evnolor.R;

/**
 * 资质认证
 */
public class AccreditationActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_accreditation;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        View titleView = findViewById(R.id.container);
        initActionBar(titleView, "资质认证", "");
        titleView.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);

    }




    /*外教认证*/
    @OnClick(R.id.layout_one)
    public void layoutOne(){
        // Each tap starts the screen with no extras and expects no result back.
        Intent intent = new Intent(this,AuthenticationActivity.class);
        startActivity(intent);
    }


    /*资格认证*/
    @OnClick(R.id.layout_two)
    public void layoutTwo(){
        Intent intent = new Intent(this,CertificationsActivity.class);
        startActivity(intent);
    }
}
