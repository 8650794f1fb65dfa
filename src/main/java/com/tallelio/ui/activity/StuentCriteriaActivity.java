/*
 * Edits an enrollment-criteria text of at most 100 characters kept in the shared
 * AppContext.stuMap. init restores the stored text and counter, then attaches a watcher that
 * counts and trims. The 完成 action replaces the map's content with the current text and closes the
 * screen.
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
import com.tallelio.util.TLog;
import com.evnolor.R;

public class StuentCriteriaActivity extends BaseActivity {


    @Bind(R.id.content_edit)
    EditText contentText;

    @Bind(R.id.number_text)
    TextView numText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stuent_criteria;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        View view = findViewById(R.id.container);
        initActionBar(view, "招生条件", "");
        rightTextView.setText("完成");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps at most one entry. The key is the current length of the
                // text, and the value is the text.
                AppContext.stuMap.clear();
                AppContext.stuMap.put(contentText.getText().length(),contentText.getText().toString());
                finish();
            }
        });
        // If the map held several usable entries, the last one iterated sets the field.
        for(Integer key : AppContext.stuMap.keySet()) {
            TLog.log("飞翔key= " + key + " and value= " + AppContext.stuMap.get(key));
            // A value equal to the literal string "null" is skipped, leaving the field and counter
            // as laid out.
            if(!AppContext.stuMap.get(key).equals("null")){
                contentText.setText(AppContext.stuMap.get(key));
                // The counter uses the stored key, which the done action sets to the text length.
                // For example, key 42 shows "42/100".
                numText.setText(key+"/100");
            }
        }
        // The watcher is attached after restoring the text, so that setText does not run it.
        contentText.addTextChangedListener(mEditText);
    }

    /**
     * Holds the length from the most recent afterTextChanged call.
     */
    int count;
    TextWatcher mEditText = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int ss) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            count = s.length();
            // Deleting from index 100 to count always leaves the first 100 characters. With 105
            // characters, delete(100,105) removes the last 5. The edit re-enters this watcher
            // with count 100.
            if(count>100){
                numText.setText(count+"/100");
                s.delete(100,count);
            }else if(count==100){
                numText.setText(count+"/100");
                AppContext.showToast("字数达到上限");
            }else{
                numText.setText(count+"/100");
            }

        }
    };
}
