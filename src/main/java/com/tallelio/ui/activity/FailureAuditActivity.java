/*
 * Shows why the current user's audit failed and offers a way back to the profile. init sets the
 * action bar title and requests the audit result for AppContext.getUid(). auditHandler puts the
 * returned reason into content_text. The button opens MyProfileActivity and closes this screen.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.util.TLog;
import com.evnolor.R;

import org.json.JSONObject;

public class FailureAuditActivity extends BaseActivity {


    @Bind(R.id.order_button)
    Button btn;
    @Bind(R.id.content_text)
    TextView content_text;
    String auth_state;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_failure_audit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        View container = findViewById(R.id.container);
        initActionBar(container, "审核失败", "");

        // The response arrives asynchronously, after init has already attached the button
        // listener.
        HttpApi.address.show_audit_result(AppContext.getUid(), auditHandler);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intenttop = new Intent(FailureAuditActivity.this, MyProfileActivity.class);
                startActivity(intenttop);
                // Finishing here means going back from the profile does not return to this screen.
                finish();
            }
        });


    }

    ApiJsonResponse auditHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            TLog.log("审核结果" + response.toString());
            // optString gives "" when the key is missing, so a missing reason shows blank text.
            // The null check skips the update if the views have been unbound.
            String reason = response.optString("reason");
            auth_state=response.optString("auth_state");
            if (content_text != null) {
                content_text.setText(reason);
            }
        }
    };
}
