/*
 * Edits a teaching-content text capped at 200 characters, held in the shared AppContext.conText.
 * init loads the stored text and its counter, and initData attaches a watcher that counts and
 * trims. The 保存 action copies the field back into conText and finishes.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.base.BaseActivity;
import com.evnolor.R;

public class TeachingContentActivity extends BaseActivity {


    @Bind(R.id.content_edit)
    EditText contentText;

    @Bind(R.id.number_text)
    TextView numText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teaching_content;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        View container = findViewById(R.id.container);
        initActionBar(container, "授课内容", "保存");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
        contentText.setText(AppContext.conText);
        // The counter starts from the stored text's length. For example, 57 characters show
        // "57/200".
        numText.setText(AppContext.conText.length() + "/200");

    }

    /**
     * Saves whatever the field holds, including an empty text. Leaving without saving keeps the
     * previous conText.
     */
    public void onSave() {
        AppContext.conText = contentText.getText().toString();
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        // The watcher is attached here rather than in init.
        contentText.addTextChangedListener(mEditText);
    }


    TextWatcher mEditText = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int ss) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int count = s.length();
            if (count > 200) {
                numText.setText(count + "/200");
                // Deleting from index 200 to count always leaves the first 200 characters. With
                // 203 characters, delete(200,203) removes the last 3. The edit re-enters
                // this watcher with count 200.
                s.delete(200, count);
            } else if (count == 200) {
                // The toast appears each time the length lands on exactly 200, including right
                // after a trim.
                numText.setText(count + "/200");
                AppContext.showToast("字数达到上限");
            } else {
                numText.setText(count + "/200");
            }

        }
    };
}
