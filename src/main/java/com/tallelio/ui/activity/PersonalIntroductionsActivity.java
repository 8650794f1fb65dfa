package com.tallelio.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.activeandroid.query.Select;
import com.tallelio.AppContext;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.UserModel;
import com.evnolor.R;

/**
 * Edits an introduction of up to 1000 characters. It either keeps the text in perMap or saves it
 * to the current user's UserModel, depending on the "index" extra.
 */
public class PersonalIntroductionsActivity extends BaseActivity{


    @Bind(R.id.content_edit)
    EditText contentText;

    @Bind(R.id.number_text)
    TextView numText;

    UserModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_introductions;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        View view =findViewById(R.id.container);
        initActionBar(view,"个人介绍","");
        rightTextView.setText("完成");
        String index = getIntent().getStringExtra("index");
        // "r": keep the text in the shared map instead of saving it to the user record
        if("r".equals(index)){
            rightTextView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    perMap.put("permap",contentText.getText().toString());
                    finish();
                }
            });
            String con = perMap.get("permap");
            if(con!=null){
                contentText.setText(con);
                // The counter shows the loaded length against the 1000 cap.
                numText.setText(con.length()+"/1000");
            }

        }else {
            rightTextView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    model.setIntroduce(contentText.getText().toString());
                    model.save();
                    finish();
                }
            });
            // Looks up the current user's row. If there is none, a new UserModel for this user is
            // used, so save() stores a new record.
            model= new Select().from(UserModel.class).where("userid = ?", AppContext.getUid()).executeSingle();
            if(model==null){
                model=new UserModel();
                model.userid=AppContext.getUid();
            }
            String intrText=model.getIntroduce();
            if(intrText!=null){
                contentText.setText(intrText);
                numText.setText(intrText.length()+"/1000");
            }
        }

        // The watcher is attached after the initial text is set, so loading old text neither trims
        // it nor shows the limit toast.
        contentText.addTextChangedListener(mEditText);

    }

    TextWatcher mEditText=new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Anything over 1000 is cut back to exactly 1000. For example, 1001 chars gives
                // delete(1000, 1001), removing the last char. Deleting changes the text again, so this
                // callback runs once more with 1000 and shows the limit toast.
                int count=s.length();
               if (count>1000){
                   numText.setText(count+"/1000");
                   s.delete(1000,count);
               }else if(count == 1000){
                   numText.setText(count+"/1000");
                   AppContext.showToast("字数达到上限");
               }else {
                   numText.setText(count+"/1000");
               }

            }
        };
}
