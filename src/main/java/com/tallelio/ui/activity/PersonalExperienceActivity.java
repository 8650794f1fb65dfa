/*
 * Lists the current user's saved experience entries and opens the editor screen to add or change
 * one. init wires the click handlers and attaches an adapter before any data exists. onResume also
 * runs when the user comes back from the editor; it reloads the rows from the database and hands
 * them to the adapter, so an edit shows up on return. The add row is shown or hidden from the
 * reloaded count.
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
import com.tallelio.db.ExperienceModel;
import com.tallelio.ui.adapter.ExperienceAdapter;
import com.evnolor.R;

import java.util.List;

public class PersonalExperienceActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.add_layout)
    RelativeLayout add_layout;
    @Bind(R.id.add)
    LinearLayout add;
    @Bind(R.id.experience_listview)
    ListView listview;
    List<ExperienceModel> modelList;
    ExperienceAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_experience;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        View view=findViewById(R.id.container);
        initActionBar(view,"个人经历","");
        rightTextView.setText("完成");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add_layout.setOnClickListener(this);
        // modelList is still null here; the adapter gets real rows only through setData in
        // onResume.
        adapter=new ExperienceAdapter(this,modelList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the list from the last onResume, so positions match what the adapter was
                // given.
                ExperienceModel model=modelList.get(position);
                long mid=model.getId();
                Intent intent=new Intent(PersonalExperienceActivity.this,AddExperienceActivity.class);
                intent.putExtra("model",model);
                intent.putExtra("mid",mid);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
          // Selects only rows whose Userid column equals the current uid.
          modelList=new Select().from(ExperienceModel.class).where("Userid = ?", AppContext.getUid()).execute();
        adapter.setData(modelList);
        // at most three experiences can be added
        if(modelList.size()==3){
            // Only a count of exactly three hides the add row; any other count shows it.
            add.setVisibility(View.GONE);
        }else {
            add.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_layout:
                // Starts the editor without the model and mid extras that the item click passes.
                Intent intent=new Intent(this,AddExperienceActivity.class);
                startActivity(intent);
                break;
        }
    }
}
