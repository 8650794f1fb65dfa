/*
 * Shows the withdrawal result page with no right button in the title bar; the done button only
 * finishes, returning to the activity underneath.
 */
package com.tallelio.ui.activity;

import android.view.View;

import com.tallelio.base.BaseActivity;
import com.evnolor.R;

/**
 * 提现结果：WXCashActivity / AliCashActivity 提现成功后打开，无参数
 */
public class PayResult3Activity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result3;
    }

    @Override
    protected void initView() {
        View titleView = findViewById(R.id.container);
        initActionBar(titleView, "提现结果", "");
        // Hidden because initActionBar is given an empty right text here.
        titleView.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
