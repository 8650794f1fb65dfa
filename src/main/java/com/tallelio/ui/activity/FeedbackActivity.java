/*
 * Lets the user send feedback text together with contact details. The title bar's right text
 * button triggers rightButton, which checks that both fields are non-blank and then posts them
 * with the user id through HttpApi.feedback. While the request runs, the response handler shows a
 * waiting dialog. On failure it toasts the server message, and on success it thanks the user and
 * closes the screen.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.evnolor.R;

import org.json.JSONArray;

public class FeedbackActivity extends BaseActivity {

    @Bind(R.id.ed_content)
    EditText edContent;

    @Bind(R.id.ed_contact)
    EditText edContact;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        super.initView();
        View viewById = findViewById(R.id.container);
        initActionBar(viewById, "意见反馈", "发送");
        // The right title-bar view is cast to a TextView because it carries the send label passed
        // to initActionBar; here it is restyled to color1 at 16sp.
        TextView title_bar_right_imageview = (TextView) viewById.findViewById(R.id.title_bar_right_imageview);
        title_bar_right_imageview.setTextColor(getResources().getColor(R.color.color1));
        title_bar_right_imageview.setTextSize(16f);
    }

    @Override
    public void rightButton(View view) {
        super.rightButton(view);
        String content = edContent.getText().toString();
        String contact = edContact.getText().toString();

        // Each value is trimmed first, so input made only of whitespace counts as empty. Focus
        // moves to the first missing field and nothing is sent.
        if ("".equals(content.trim())) {
            AppContext.showToast("没有填写意见内容");
            edContent.requestFocus();
            return;
        }
        if ("".equals(contact.trim())) {
            AppContext.showToast("没有填写联系方式");
            edContact.requestFocus();
            return;
        }

        HttpApi.feedback.create(aty, AppContext.getUid(), content, contact, feedbackHandler);
    }

    private final ApiJsonResponse feedbackHandler = new ApiJsonResponse() {
        @Override
        public void onStart() {
            showWaitDialog("意见发送中，请稍后见...");
        }

        @Override
        public void onFinish() {
            hideWaitDialog();
        }

        @Override
        public void onApiFailure(int i, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            AppContext.showToast("感谢您的反馈");
            finish();
        }
    };

}
