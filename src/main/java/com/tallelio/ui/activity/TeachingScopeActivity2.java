/*
 * Shows the sub-items of one parent course, whose id and name come from the intent, and lets the
 * user add custom ones. init loads any cached list for that parent from AppContext.scope2ModelMap,
 * attaches the adapter and requests the teacher's profile. teacherHandeler keeps the teacher's
 * tags under this parent and only then requests the sub-item list. languageListHandler builds
 * courseList and, on a parent's first visit, marks tagged rows and merges in the teacher's own
 * tags. The add button opens a dialog that appends a selected custom item through the adapter.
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

public class TeachingScopeActivity2 extends BaseActivity {
    @Bind(R.id.scope_listview)
    ListView listView;

    /**
     * Shared with the adapter and refilled in place by languageListHandler.
     */
    List<Scope2Model> courseList = new ArrayList<>();//课程列表
    /**
     * The cached list for this parent from scope2ModelMap, or an empty list. When non-empty, it is
     * handed to the adapter after loading.
     */
    List<Scope2Model> dbList;//数据库列表数据

    TeachingScope2Adapter adapter;
    String name;
    /**
     * Used as the parent of every model built here and as the key into clickMap and
     * scope2ModelMap.
     */
    String id;//父级id

    /**
     * The teacher's existing tags whose parent_id equals id, collected by teacherHandeler.
     */
    ArrayList<Scope2Model> scope2ModelList = new ArrayList<>();
    /**
     * Tag ids from the previous screen; rows with these ids are marked selected on a parent's
     * first visit.
     */
    ArrayList<String> tagsList;//tags

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teaching_scope2;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tagsList = getIntent().getStringArrayListExtra("tagslist");//tags
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        View view = findViewById(R.id.container);
        initActionBar(view,name,"");
        rightTextView.setText("完成");
        HttpApi.address.teacherShow(AppContext.getUid(),teacherHandeler);//教师信息接口
        if (dbList==null){
            dbList = new ArrayList<>();
        }

        // A cached list replaces the empty one, but the adapter only receives it after the
        // sub-item load, through setData.
        List<Scope2Model> slist = AppContext.scope2ModelMap.get(id);
        if (slist!=null){
            dbList = slist;
        }
        if (dbList!=null){
            TLog.log("数据库数据长度"+dbList.size());
        }

        adapter = new TeachingScope2Adapter(this,courseList,id);
        listView.setAdapter(adapter);

        // Done only closes the screen; this click saves nothing itself.
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeachingScopeActivity2.this.finish();
            }
        });
    }
    ApiJsonResponse teacherHandeler = new ApiJsonResponse() {
        @Override
        public void onApiSuccess(JSONObject response) {
            TLog.log("教师信息"+response.toString());
            JSONArray teaching_tags = response.optJSONArray("teaching_tags");
            String verName = TDevice.getVersionName();
            for (int j=0; j<teaching_tags.length(); j++){
                JSONObject obj = teaching_tags.optJSONObject(j);
                String tagId = obj.optString("id");
                String parent_id = obj.optString("parent_id");
                String name = obj.optString("name");
                Scope2Model model = new Scope2Model(tagId,name,parent_id);
                    // Tags belonging to other parent courses are skipped.
                    if (id.equals(parent_id)){
                        scope2ModelList.add(model);
                    }
            }
            // Sub-items are requested only after the profile succeeds, so scope2ModelList is
            // complete before languageListHandler runs.
            HttpApi.address.courseLanguageList(id,verName,languageListHandler);//科目接口
        }

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }
    };
    List<String> parentIdList = new ArrayList<>();
    ApiJsonResponse languageListHandler = new ApiJsonResponse() {
        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("具体授课范围"+response.toString());
            if (courseList!=null){
                courseList.clear();
            }
            for (int i=0;i<response.length();i++){
                JSONObject obj = response.optJSONObject(i);
                String course_id = obj.optString("course_id");
                String course_name = obj.optString("course_name");
                Scope2Model model = new Scope2Model(course_id,course_name,id);
                courseList.add(model);
            }
            // clickMap marks parents already set up. The marker is written inside the loop, so
            // once it is set, later loads for the same parent skip this whole block.
            if (AppContext.clickMap.get(id)==null){//第一次进入界面默认带有标签的科目都点亮
                for (int k =0;k<tagsList.size();k++){
                    for (int j =0;j<courseList.size();j++){
                        Scope2Model model = courseList.get(j);
                        AppContext.clickMap.put(id,"1");
                        if (model.getNameId().equals(tagsList.get(k))){
                            model.setIsShow(true);
                        }

                    }
                }
                // Each of the teacher's own tags is marked selected, replaces a same-named row and
                // is appended at the end. For example, rows [A,B,C] with tag B become [A,C,B].
                for (int m = 0;m<scope2ModelList.size();m++){
                    Scope2Model scope2Model = scope2ModelList.get(m);
                    scope2Model.setIsShow(true);
                    for (int index =0;index<courseList.size();index++){
                        Scope2Model model = courseList.get(index);
                        if (scope2Model.getName().equals(model.getName())){
                            courseList.remove(index);
                        }
                    }
                    courseList.add(scope2Model);
                }
            }

            // A non-empty cached list is passed to setData in place of the freshly built
            // courseList.
            if (dbList.size()!=0) {
                adapter.setData(dbList);
            }

            adapter.notifyDataSetChanged();
        }

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }
    };
    @OnClick(R.id.add_layout)
    public void onAdd(View view){
        onSave();
    }
    AlertDialog dialog;
    /**
     * Keeps the shown dialog in a field so the cancel and save handlers can close it.
     */
    public void onSave() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(aty);
        View infoView = LayoutInflater.from(aty).inflate(
                R.layout.layout_add_type, null);
        final EditText content_edit = (EditText) infoView
                .findViewById(R.id.content_edit);
        TextView cancel = (TextView) infoView
                .findViewById(R.id.cancel_btn);
        TextView save = (TextView) infoView
                .findViewById(R.id.save_btn);
        builder.setView(infoView);
        dialog = builder.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = content_edit.getText().toString();
                // Accepts 1 to 5 characters. For example, "abcdef" (6 characters) gets a toast and
                // the dialog stays open.
                if (content.length()>5){
                    AppContext.showToast("最多输入5个字符");
                }else if (content.length()==0){
                    AppContext.showToast("内容不能为空");
                }else {
                    // The new item's id is the current time in milliseconds as a string, and its
                    // parent is this screen's course id.
                    Scope2Model scope2Model = new Scope2Model(System.currentTimeMillis()+"",content,id);
                    scope2Model.setIsShow(true);//自主添加的默认选中
                    adapter.addData(scope2Model);
                    dialog.cancel();
                }
            }
        });
    }
}
