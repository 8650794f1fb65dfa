/*
 * Edits the text kept in AppContext.conPeopleText, with a 100-character cap and a live count shown
 * as "n/100". init fills the editor and the counter from the shared value, and initData attaches
 * the watcher that enforces the cap. The title bar's save button copies the editor text back into
 * AppContext and then closes the screen; leaving any other way keeps the old value.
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

public class FitPeopleActivity extends BaseActivity {

    @Bind(R.id.number_text)
    TextView numText;
    @Bind(R.id.content_edit)
    EditText contentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fit_people;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        View viewById = findViewById(R.id.container);
        initActionBar(viewById, "适用人群", "保存");

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSave();
            }
        });

        contentText.setText(AppContext.conPeopleText);
        // The counter starts from the stored text's length before any typing, so 42 stored
        // characters show "42/100".
        numText.setText(AppContext.conPeopleText.length() + "/100");

    }

    public void onSave() {
        AppContext.conPeopleText = contentText.getText().toString();
        finish();
    }


    TextWatcher mEditText = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int count = s.length();
            // Deleting past index 100 edits s inside afterTextChanged, so this method runs again
            // with 100 characters, shows "100/100" and the limit toast. A 130-character paste
            // therefore ends as 100 characters.
            if (count > 100) {
                numText.setText(count + "/100");
                // Truncate to the 100 character limit
                s.delete(100, count);
            } else if (count == 100) {
                numText.setText(count + "/100");
                AppContext.showToast("字数达到上限");
            } else {
                numText.setText(count + "/100");
            }
        }
    };

    @Override
    protected void initData() {
        super.initData();
        contentText.addTextChangedListener(mEditText);
    }
}
