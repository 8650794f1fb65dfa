/*
 * Shows the sub-courses of one parent category, whose id and name come from the intent, and lets
 * the user add one custom entry. On each resume it requests the teacher profile, and that success
 * handler then requests the course list for the parent id. The list handler rebuilds courseList,
 * marks rows whose id appears in AppContext.scope2ModelNameMap, and appends stored entries the
 * server did not return. That shared map carries the selection between this screen, the parent
 * category screen and other code. The title-bar right text only closes the screen.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.Scope2Model;
import com.tallelio.ui.adapter.TeachingScope2Adapter;
import com.tallelio.util.TDevice;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseCategory2Activity extends BaseActivity {
    @Bind(R.id.scope_listview)
    ListView listView;
    List<Scope2Model> courseList = new ArrayList<>();
    TeachingScope2Adapter adapter;
    AlertDialog dialog;

    String id;
    String name;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_category2;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // The id becomes the parent id of every Scope2Model built here, and it is the key for the
        // course list request.
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");

        View view = findViewById(R.id.container);
        initActionBar(view,name,"完成");

        // courseList is handed to the adapter here, and the list handler later clears and refills
        // this same list object in place rather than replacing it.
        adapter=new TeachingScope2Adapter(this,courseList,id);
        adapter.setIndex("course");
        listView.setAdapter(adapter);


        // rightTextView is used only after initActionBar above. Tapping it just closes the screen,
        // because a saved entry is already written to the shared map.
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @OnClick(R.id.add_layout)
    public void onAddLayout(View view) {
        // only one entry may be selected at a time
        for (int i = 0; i < adapter.data.size(); i++) {
            // Any row already marked shown stops the dialog from opening, so a second entry can't
            // be added while one is selected.
            Scope2Model mn=adapter.data.get(i);
            if(mn.getIsShow()){
                AppContext.showToast("只能添加一项");
                return;
            }
        }



        onSave();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The course list is fetched only after this profile call succeeds, so a failed profile
        // request leaves the list as it was.
        HttpApi.address.teacherShow(AppContext.getUid(),teacherHandeler);
    }

    ApiJsonResponse teacherHandeler=new ApiJsonResponse() {
        @Override
        public void onApiFailure(int errorNo, String strMsg) {
        }
        @Override
        public void onApiSuccess(JSONObject response) {
            TLog.log("教师信息"+response.toString());
            String verName= TDevice.getVersionName();
            // This chains the second request and sends the app version name along with the parent
            // id.
            HttpApi.address.courseLanguageList(id, verName, languageListHandler);
            JSONArray jsonArray=response.optJSONArray("teaching_tags");
        }
    };

    ApiJsonResponse languageListHandler=new ApiJsonResponse() {
        @Override
        public void onApiFailure(int errorNo, String strMsg) {
        }
        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("具体授课范围" + response.toString());
            // Clearing first keeps repeated resumes from duplicating rows.
            if (courseList != null) {
                courseList.clear();
            }
            for(int i=0;i< response.length();i++){
                JSONObject obj=  response.optJSONObject(i);
                String course_id=obj.optString("course_id");
                String course_name=obj.optString("course_name");
                Scope2Model model=new Scope2Model(course_id,course_name,id);
                // A server row is marked shown when some stored entry has the same name id. For
                // example, a stored entry with id "12" marks the row whose course_id is "12".
                if(AppContext.scope2ModelNameMap.size()!=0) {
                    for (String s : AppContext.scope2ModelNameMap.keySet()) {
                        Scope2Model scope2Model = AppContext.scope2ModelNameMap.get(s);
                        if (scope2Model.getNameId().equals(course_id)) {
                            model.setIsShow(true);
                        }
                    }
                }
                courseList.add(model);
            }


            // Stored entries with an empty name id, or matching no server row, are appended after
            // the server rows.
            if(AppContext.scope2ModelNameMap.size()!=0){
                for (String s : AppContext.scope2ModelNameMap.keySet()) {
                   Scope2Model scope2Model= AppContext.scope2ModelNameMap.get(s);
                    boolean matched=false;
                    for (Scope2Model m : courseList) {
                        if (m.getNameId().equals(scope2Model.getNameId())) {
                            matched=true;
                        }
                    }
                    if(scope2Model.getNameId().equals("") || !matched){
                        adapter.addData(scope2Model);
                    }

                }
            }
            // A single refresh after both passes redraws the server rows and the appended stored
            // entries together.
            adapter.notifyDataSetChanged();
        }
    };



    /**
     * The dialog field is assigned before either button can be tapped, because both listeners
     * close the dialog through that field.
     */
    public void onSave(){
        AlertDialog.Builder builder = new AlertDialog.Builder(aty);
        View infoView = LayoutInflater.from(aty).inflate(R.layout.layout_add_type, null);
        final EditText content_edit= (EditText) infoView.findViewById(R.id.content_edit);
        TextView cancel= (TextView) infoView.findViewById(R.id.cancel_btn);
        TextView save= (TextView) infoView.findViewById(R.id.save_btn);
        builder.setView(infoView);
        dialog = builder.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content=content_edit.getText().toString();
                // Input is accepted only with 1 to 5 characters. "abcdef" (6 characters) is
                // rejected here, and an empty string is rejected below.
                if(content.length()>5){
                    AppContext.showToast("最多输入5个字符");
                    return;
                }
                if(content.length()==0){
                    AppContext.showToast("内容不能为空");
                    return;
                }

                // Clearing the shared map first makes the new entry the only stored selection. The
                // entry's name id is the current time in milliseconds as text, and it is stored
                // under that key. On later loads it is appended after the server rows unless a
                // server row shares that id.
                AppContext.scope2ModelNameMap.clear();
                Scope2Model scope2Model=new Scope2Model(System.currentTimeMillis()+"",content,id);
                scope2Model.setIsShow(true);
                AppContext.scope2ModelNameMap.put(scope2Model.getNameId(), scope2Model);
                adapter.addData(scope2Model);
                dialog.cancel();
            }
        });
    }



    @Override
    protected void initData() {
        super.initData();

    }
}
