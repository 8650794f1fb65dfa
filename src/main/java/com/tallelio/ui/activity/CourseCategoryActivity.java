/*
 * Lists the top-level teaching categories for the id passed in the intent and opens the sub-course
 * screen for a tapped row. Each resume fetches the list. The handler rebuilds courseList, marks a
 * category shown when any entry in AppContext.scope2ModelNameMap has that category as its parent
 * id, and copies the shown categories into AppContext.courseCategoryList. A tap is refused when a
 * different category is already shown. Otherwise CourseCategory2Activity starts with the
 * category's id and name, and coming back here reloads the list.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.Scope2Model;
import com.tallelio.db.ScopeModel;
import com.tallelio.ui.adapter.TeachingScopeAdapter;
import com.tallelio.util.TDevice;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseCategoryActivity extends BaseActivity {
    @Bind(R.id.scope_listview)
    ListView listView;
    List<ScopeModel> courseList = new ArrayList<>();
    TeachingScopeAdapter adapter;
    String id;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_category;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        View view = findViewById(R.id.container);
        initActionBar(view, "授课范围","");
        // The label is set after initActionBar, which was given an empty right text.
        rightTextView.setText("完成");
        id = getIntent().getStringExtra("id");

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter=new TeachingScopeAdapter(this,courseList);
        adapter.setIndex("course");
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();

        // The tapped position is used directly as an index into courseList.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ScopeModel model=courseList.get(i);
                // another category is already selected
                for (int j = 0; j < courseList.size(); j++) {
                    ScopeModel smodel=courseList.get(j);
                    // Rows with the tapped row's own id are skipped, so re-entering the category
                    // that is already selected is allowed.
                    if(!model.getNameId().equals(smodel.getNameId())){
                        if(smodel.getIsShow()){
                            AppContext.showToast("只能添加一项");
                            return;
                        }
                    }
                }
                // drop sub-selections belonging to another category
                if(AppContext.scope2ModelNameMap.size()!=0){
                    for (String s : AppContext.scope2ModelNameMap.keySet()) {
                        Scope2Model scope2Model=AppContext.scope2ModelNameMap.get(s);
                        // As soon as one stored entry has a different parent, the whole map is
                        // emptied, not only that entry.
                        if(!scope2Model.getParentId().equals(model.getNameId())){
                            AppContext.scope2ModelNameMap.clear();
                        }
                    }

                }


                // The category's id becomes the child screen's parent id, and its name becomes the
                // child screen's title.
                Intent intent=new Intent(CourseCategoryActivity.this,CourseCategory2Activity.class);
                intent.putExtra("id",  model.getNameId());
                intent.putExtra("name", model.getName());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        String verName= TDevice.getVersionName();
        // The list is refetched on every resume, so coming back from the sub-course screen redraws
        // the marks from the updated map.
        HttpApi.address.courseLanguageList(id, verName, languageListHandler);
    }

    ApiJsonResponse languageListHandler=new ApiJsonResponse() {
        @Override
        public void onApiFailure(int errorNo, String strMsg) {
        }
        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("授课范围" + response.toString());
            if (courseList != null) {
                courseList.clear();
            }
            for(int i=0;i< response.length();i++){
                JSONObject obj=  response.optJSONObject(i);
                String course_id=obj.optString("course_id");
                String course_name=obj.optString("course_name");
                ScopeModel model=new ScopeModel(course_id,course_name);
                if(AppContext.scope2ModelNameMap.size()!=0) {
                    for (String s : AppContext.scope2ModelNameMap.keySet()) {
                        Scope2Model scope2Model = AppContext.scope2ModelNameMap.get(s);
                        // This matches on parent id, not name id. A stored entry with parent "3"
                        // marks category "3" as shown.
                        if (scope2Model.getParentId().equals(course_id)) {
                            model.setIsShow(true);
                        }
                    }
                }
                courseList.add(model);
            }


            // The shared list is rebuilt from scratch on each load and holds only shown
            // categories, read back through the adapter.
            AppContext.courseCategoryList.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                ScopeModel scopeModel= (ScopeModel) adapter.getItem(i);
                if(scopeModel.getIsShow()){
                    AppContext.courseCategoryList.add(scopeModel);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

}
