/*
 * Lets the user edit a list of profile tags, mixing five preset labels shown as checkboxes with
 * custom tags typed in. onResume copies the shared AppContext.tagList into a private tagList and
 * checks the presets found there. Every checkbox click, add or chip click then changes only that
 * private copy and calls showLable to rebuild the chips. In this screen only onsave writes the
 * copy back to the shared list, and it runs only when the right action-bar text is tapped; leaving
 * any other way keeps the shared list unchanged.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.base.BaseActivity;
import com.evnolor.R;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class PersonalizedLablesActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.content_layout)
    LinearLayout contentLayout;
    @Bind(R.id.fy_tags)
    FlowLayout fyLayout;
    @Bind(R.id.language_checkbox)
    CheckBox language;
    @Bind(R.id.appearance)
    CheckBox appearance;
    @Bind(R.id.humour)
    CheckBox humour;
    @Bind(R.id.fine)
    CheckBox fine;
    @Bind(R.id.serious)
    CheckBox serious;
    @Bind(R.id.edittext)
    EditText edittext;
    @Bind(R.id.add_layout)
    RelativeLayout add_layout;
    /**
     * Private working copy of the tags, rebuilt from AppContext.tagList on each resume. It may
     * hold duplicates, since adds are not checked against it.
     */
    List<String> tagList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personalized_lables;
    }

    @Override
    protected void init(Bundle savedInstanceState) {


        View view =findViewById(R.id.container);
        initActionBar(view,"个性标签","");
        rightTextView.setText("完成");

        language.setOnClickListener(this);
        appearance.setOnClickListener(this);
        fine.setOnClickListener(this);
        serious.setOnClickListener(this);
        humour.setOnClickListener(this);
        add_layout.setOnClickListener(this);

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    onsave();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh list rather than a reference keeps edits away from the shared list until onsave.
        // It also throws away unsaved edits whenever the screen resumes.
        tagList = new ArrayList<String>();
        for(int index = 0; index < AppContext.tagList.size(); index++){
            tagList.add(AppContext.tagList.get(index));
        }

        for(int i = 0;i<tagList.size();i++){
            String stag=tagList.get(i);

            // Matching is on exact text, so a custom tag typed as one of the preset labels also
            // checks that box.
            if(stag.equals("口语好")){
                language.setChecked(true);
            }else if(stag.equals("颜值高")){
                appearance.setChecked(true);
            }else if(stag.equals("风趣幽默")){
                humour.setChecked(true);
            }else if(stag.equals("讲解细致")){
                fine.setChecked(true);
            }else if (stag.equals("认真负责")){
                serious.setChecked(true);
            }
        }
        showLable();
    }

    public void onsave(){
        // Clearing first and then copying replaces the shared contents instead of appending to
        // them. This works because tagList is a separate list, so clearing the shared one leaves
        // the source intact.
        AppContext.tagList.clear();
        for(int i = 0;i<tagList.size();i++){
            String tags=tagList.get(i);
            AppContext.tagList.add(tags);
        }
        finish();
    }


    public void showLayout() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    public void goneLayout() {
        contentLayout.setVisibility(View.GONE);
    }

    public void showLable() {
        // The section holding the chips is hidden when no tags remain, for example after the last
        // chip is clicked.
        if (tagList.size() > 0) {
            showLayout();
        } else {
            goneLayout();
        }
        // Rebuilds every chip from scratch, so the chips match tagList in order, including
        // duplicates.
        fyLayout.removeAllViews();
        // -2 is WRAP_CONTENT for both sizes; one params object with 10-pixel margins is shared by
        // every chip.
        final FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(-2, -2);
        params.setMargins(10, 10, 10, 10);
        for (int i = 0; i < tagList.size(); i++) {
            final FrameLayout flayout = (FrameLayout) LayoutInflater.from(aty).inflate(R.layout.lable_tag, null);
            final CheckBox btn = (CheckBox) flayout.findViewById(R.id.checkbox);
            flayout.setLayoutParams(params);
            btn.setText(tagList.get(i));
            // clicking a shown tag removes it and unchecks the matching preset box
            flayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String string=btn.getText().toString();
                    // remove(Object) drops only the first equal entry, so with a duplicate tag one
                    // chip is left after the rebuild.
                    tagList.remove(string);
                    if(string.equals("口语好")){
                        language.setChecked(false);
                    }else if(string.equals("颜值高")){
                        appearance.setChecked(false);
                    }else if(string.equals("风趣幽默")){
                        humour.setChecked(false);
                    }else if(string.equals("讲解细致")){
                        fine.setChecked(false);
                    }else if (string.equals("认真负责")){
                        serious.setChecked(false);
                    }
                    showLable();
                }
            });
            fyLayout.addView(flayout);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.add_layout:
                 String tagContent=edittext.getText().toString();
                if(tagContent.equals("")){
                    AppContext.showToast("请输入标签");
                }else {
                    // length() counts UTF-16 chars, so abcde (5) passes and abcdef (6) is
                    // rejected. The text is not trimmed, so a single space is accepted as a tag.
                    if(tagContent.length()>5){
                        AppContext.showToast("标签内容不超过5个字");
                    }else {
                        tagList.add(tagContent);
                        edittext.setText("");
                        showLable();
                    }
                }
                break;
            case R.id.language_checkbox:
                // The box has already toggled when its click listener runs, so isChecked gives the
                // new state. Checked adds the label; unchecked removes its first occurrence.
                if(language.isChecked()){
                    tagList.add("口语好");
                }else {
                    tagList.remove("口语好");
                }
                showLable();
                break;
            case R.id.appearance:
                if(appearance.isChecked()){
                    tagList.add("颜值高");
                }else {
                    tagList.remove("颜值高");
                }
                showLable();
                break;
            case R.id.humour:
                if(humour.isChecked()){
                    tagList.add("风趣幽默");
                }else {
                    tagList.remove("风趣幽默");
                }
                showLable();
                break;
            case R.id.fine:
                if(fine.isChecked()){
                    tagList.add("讲解细致");
                }else {
                    tagList.remove("讲解细致");
                }
                showLable();
                break;
            case R.id.serious:
                if(serious.isChecked()){
                    tagList.add("认真负责");
                }else {
                    tagList.remove("认真负责");
                }
                showLable();
                break;
        }

    }
}
