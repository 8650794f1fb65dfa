/*
 * Both requests key on the student and purchase number that the caller stores in AppContext before
 * starting this screen, plus the current user's uid. The booking info fills the title as soon as
 * the screen is created. The sign-in button posts the sign-in, which closes the prompt on success
 * and keeps it open with the server's message on failure.
 */
package com.tallelio.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.evnolor.R;

import org.json.JSONObject;

/**
 * Course sign-in prompt for the booking named by AppContext.signInStudentId and
 * AppContext.signInPurchaseNo. It shows the booked course and signs the lesson in on request.
 */
public class SignInDialogActivity extends Activity {

    TextView title;

    protected int getLayoutId() {
        return R.layout.activity_sign_in_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Only the cancel button or a successful sign-in closes the prompt; a touch outside it
        // does not.
        setFinishOnTouchOutside(false);
        title = (TextView) findViewById(R.id.title);
        findViewById(R.id.cencal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpApi.chat.signIn(SignInDialogActivity.this, AppContext.signInStudentId,
                        AppContext.getUid(), AppContext.signInPurchaseNo, signInHandler);
            }
        });
        HttpApi.chat.getCourseBookingInfo(this, AppContext.signInStudentId, AppContext.getUid(),
                AppContext.signInPurchaseNo, infoHandler);
    }

    private final ApiJsonResponse infoHandler = new ApiJsonResponse() {
        @Override
        public void onApiSuccess(JSONObject response) {
            // Course name goes on the first line, then booking date and times; optString turns a
            // missing field into an empty string.
            title.setText(response.optString("course_name") + "\n" + response.optString("booking_date")
                    + " " + response.optString("booking_times"));
        }
    };

    private final ApiJsonResponse signInHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            AppContext.showToast("签到成功");
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // The requests were started with this activity as their context, and the same context is
        // passed here to cancel them.
        HttpApi.cancle(this);
        super.onDestroy();
    }
}
