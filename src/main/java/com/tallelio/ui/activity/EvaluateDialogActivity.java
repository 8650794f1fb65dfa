/*
 * Shows a small prompt screen naming a course, with one choice to evaluate and one to cancel.
 * onCreate copies seven string extras from the launching intent. Cancel just closes the screen.
 * Evaluate closes it and starts EvaluationActivity, passing most of the values on. The received
 * index is replaced by the fixed "talk".
 */
package com.tallelio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnolor.R;

public class EvaluateDialogActivity extends Activity{
    /**
     * Filled from intent extras in onCreate. Any extra that was not supplied stays null.
     */
    String chat_id;
    /**
     * 课程id
     */
    String lesson_id;
    String student_uid;
    /**
     * 订单号
     */
    String purchase_no;

    /**
     * 课程名
     */
    String course_name;
    /**
     * 课程类型
     */
    String class_type;
    String index;

    /**
     * Not an override: Activity declares no such method, so onCreate calls it directly to choose
     * the layout.
     */
    protected int getLayoutId() {
        return R.layout.activity_evaluate_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        chat_id=getIntent().getStringExtra("chat_id");
        lesson_id=getIntent().getStringExtra("lesson_id");
        student_uid=getIntent().getStringExtra("student_uid");
        purchase_no=getIntent().getStringExtra("purchase_no");
        course_name=getIntent().getStringExtra("course_name");
        index = getIntent().getStringExtra("index");
        class_type = getIntent().getStringExtra("class_type");
        TextView title= (TextView) findViewById(R.id.title);
        TextView evaluate= (TextView) findViewById(R.id.evaluate);
        TextView cencal= (TextView) findViewById(R.id.cencal);
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only marks this activity to close, so the startActivity call below still
                // runs from it.
                finish();
                Intent it=new Intent(EvaluateDialogActivity.this,EvaluationActivity.class);
                it.putExtra("chat_id",chat_id);
                it.putExtra("lesson_id",lesson_id);
                // The student uid is forwarded under "teacher_uid", which EvaluationActivity reads
                // as the user being evaluated.
                it.putExtra("teacher_uid",student_uid);
                it.putExtra("purchase_no",purchase_no);
                it.putExtra("course_name",course_name);
                it.putExtra("class_type",class_type);
                // With index "talk", EvaluationActivity's submit sends purchase_no in its last
                // slot, and success takes the message-update branch. No model_id or position is
                // sent, so those are read there as 0.
                it.putExtra("index","talk");
                startActivity(it);
            }
        });
        title.setText(course_name);
    }
}
