/*
 * Lists the achievements stored locally through ActiveAndroid for the current user and lets the
 * user add or edit them. onResume reloads the rows for AppContext.getUid() each time the screen is
 * shown, so edits made in AddAchievementActivity appear when the user returns. Tapping a row opens
 * that activity with the model and its id. Tapping add_layout opens it with no extras.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.activeandroid.query.Select;
import com.tallelio.AppContext;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.AchievementModel;
import com.tallelio.ui.adapter.AchievementAdapter;
import com.evnolor.R;

import java.util.List;

/**
 * 成就荣誉
 */
public class AchievementsActivity extends BaseActivity implements View.OnClickListener{

    AchievementAdapter adapter;
    @Bind(R.id.add_layout)
    RelativeLayout add_layout;
    @Bind(R.id.add)
    LinearLayout add;
    @Bind(R.id.experience_listview)
    ListView listview;
    /**
     * Null until the first onResume, then replaced on every resume. The item click handler reads
     * it by position, so it must match what the adapter shows.
     */
    List<AchievementModel> modelList;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_achievements;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        View titleView = findViewById(R.id.container);
        initActionBar(titleView, "成就荣誉", "");
        rightTextView.setText("完成");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        add_layout.setOnClickListener(this);
        adapter = new AchievementAdapter(this,modelList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AchievementModel model = modelList.get(position);
                long mid = model.getId();
                Intent experience = new Intent(AchievementsActivity.this,AddAchievementActivity.class);
                experience.putExtra("model",model);
                experience.putExtra("mid",mid);
                startActivity(experience);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The uid is concatenated straight into the where clause.
        modelList = new Select().from(AchievementModel.class).where("Userid = " + AppContext.getUid()).execute();
        adapter.setData(modelList);
        // With exactly 3 saved entries the add row is hidden, and with any other count it is
        // shown. So through this screen the user can add no more than three.
        if (modelList.size() == 3){
            add.setVisibility(View.GONE);
        }else{
            add.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_layout:
                Intent experience = new Intent(this,AddAchievementActivity.class);
                startActivity(experience);
                break;
        }
    }
}
