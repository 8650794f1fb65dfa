/*
 * Lets the user pick up to three top-level teaching courses and open each one's sub-items in
 * TeachingScopeActivity2. init reads default ids and tags from the intent, copies cached
 * selections out of AppContext.scopeModelMap, requests the course list and attaches the adapter.
 * languageListHandler fills courseList and marks which rows show as selected. Chosen courses are
 * kept in AppContext.scopeModelNameMap (name to id), which the item click checks for the limit and
 * adds to. Both the Done button and onPause turn that map plus AppContext.scope2ModelList into
 * AppContext.jsonObject and AppContext.stringBuffer.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授课范围
 */
public class TeachingScopeActivity extends BaseActivity {

    /**
     * Shared with the adapter, so the handler clears and refills this same list instead of
     * replacing it.
     */
    List<ScopeModel> courseList = new ArrayList<>();//课程列表
    /**
     * Holds every cached ScopeModel from AppContext.scopeModelMap; when it is empty, the handler
     * applies the intent's default ids instead.
     */
    List<ScopeModel> dbList;//数据库列表数据
    /**
     * Scratch list rebuilt on each item click from scopeModelNameMap values, used only to count
     * chosen courses and test membership.
     */
    List<String> nameNumList = new ArrayList<>();//已选课程id

    TeachingScopeAdapter adapter;
    @Bind(R.id.scope_listview)
    ListView listView;

    /**
     * Course ids from the intent extra "list", marked selected only on the first load.
     */
    ArrayList<String> idList;//默认选中的课程id
    /**
     * Passed on unchanged to TeachingScopeActivity2 as "tagslist".
     */
    ArrayList<String> tagsList;//tags

    /**
     * Replaced with a new buffer for each chosen course while the summary is built.
     */
    StringBuffer sbTag;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_teaching_scope;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String verName = TDevice.getVersionName();
        String id = getIntent().getStringExtra("id");
        idList = getIntent().getStringArrayListExtra("list");//默认选中的课程id
        tagsList = getIntent().getStringArrayListExtra("tagslist");//tags
        View view = findViewById(R.id.container);
        initActionBar(view,"授课范围","");
        rightTextView.setText("完成");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh summary on each click so entries from an earlier build do not
                // remain.
                AppContext.stringBuffer = new StringBuffer();
                AppContext.jsonObject = new JSONObject();
                // For each chosen course, joins the names of scope2ModelList entries whose parent
                // id equals the course id. For example, map {Math→"7"} with entries (7,"Algebra"),
                // (7,"Geometry") and (9,"Verbs") gives jsonObject {"7":"Algebra,Geometry"} and
                // stringBuffer "Math ".
                for (String name : AppContext.scopeModelNameMap.keySet()) {
                     sbTag = new StringBuffer();
                    String parent_id = AppContext.scopeModelNameMap.get(name);
                    for (int i = 0; i<AppContext.scope2ModelList.size();i++){
                        Scope2Model smodel = AppContext.scope2ModelList.get(i);
                        String id = smodel.getParentId();
                        if (parent_id.equals(id)) {
                             sbTag.append(smodel.getName() + ",");
                        }
                    }
                    try {
                        // A course with no matching sub-items is left out of both jsonObject and
                        // stringBuffer.
                        if (sbTag.length()!=0) {
                            // deleteCharAt removes the trailing comma left by the last append.
                            AppContext.jsonObject.put(parent_id, sbTag.deleteCharAt(sbTag.length() - 1));
                            AppContext.stringBuffer.append(name + " ");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Finishing also triggers onPause, which rebuilds the same summary.
                TeachingScopeActivity.this.finish();
            }
        });
        if (dbList==null){
            dbList = new ArrayList<>();
        }
        // List order follows the map's key order.
        for (String key: AppContext.scopeModelMap.keySet()){
            dbList.add(AppContext.scopeModelMap.get(key));
        }
        if (dbList!=null){
            TLog.log("数据库数据长度"+dbList.size());
        }
        // Results come back through languageListHandler, which fills courseList and refreshes the
        // adapter attached below.
        HttpApi.address.courseLanguageList(id,verName,languageListHandler);//课程接口
        adapter = new TeachingScopeAdapter(this,courseList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes courseList directly, which is the list the adapter shows.
                ScopeModel model = courseList.get(position);
                nameNumList.clear();
                for (String name: AppContext.scopeModelNameMap.keySet()){
                    nameNumList.add(AppContext.scopeModelNameMap.get(name));
                }
                // With three courses already chosen, only one of those three can be reopened. For
                // example, with map values {1,2,3}, tapping id 2 opens the detail screen, while
                // tapping id 4 shows the limit toast.
                if(nameNumList.size()>=3){
                    if (nameNumList.contains(model.getNameId())){
                        Intent intent = new Intent(TeachingScopeActivity.this,TeachingScopeActivity2.class);
                        intent.putExtra("id",model.getNameId());
                        intent.putExtra("name",model.getName());
                        // For a course already in the map, this writes the same name-to-id pair
                        // again.
                        AppContext.scopeModelNameMap.put(model.getName(),model.getNameId());
                        intent.putStringArrayListExtra("tagslist",tagsList);//传值
                        startActivity(intent);
                    }else {
                        AppContext.showToast("最多只能选3项");
                    }
                }else if (nameNumList.size()<3){
                    Intent intent = new Intent(TeachingScopeActivity.this,TeachingScopeActivity2.class);
                    intent.putExtra("id",model.getNameId());
                    intent.putExtra("name",model.getName());
                    AppContext.scopeModelNameMap.put(model.getName(),model.getNameId());
                    intent.putStringArrayListExtra("tagslist",tagsList);//传值
                    startActivity(intent);
                }

            }
        });
    }
    ApiJsonResponse languageListHandler =new ApiJsonResponse() {
        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("授课范围"+response.toString());
            // Clearing first keeps a repeated response from doubling the rows.
            if (courseList!=null){
                courseList.clear();
            }
            for (int i=0;i<response.length();i++){
                JSONObject obj = response.optJSONObject(i);
                String course_id = obj.optString("course_id");
                String course_name = obj.optString("course_name");
                ScopeModel model = new ScopeModel(course_id,course_name);
                courseList.add(model);
            }
            // Intent defaults apply only when nothing is cached and AppContext.isOne is still "0".
            // The first matching id sets isOne to "1", which routes later loads to the else
            // branch.
            if (dbList.size()==0 && AppContext.isOne.equals("0"))//首次点击默认一个课程
            {
                for (int k =0;k<idList.size();k++){
                    for (int j =0;j<courseList.size();j++){
                        ScopeModel model = courseList.get(j);
                        if (model.getNameId().equals(idList.get(k))){
                            model.setIsShow(true);
                            AppContext.isOne = "1";
                        }
                    }
                }

            }
            else {
                // Marks a fetched row selected when a cached model with the same id has isShow
                // true. Cached models with isShow false leave the row unchanged.
                for (int l =0;l<dbList.size();l++){
                    ScopeModel modeld = dbList.get(l);
                    for (int h =0;h<courseList.size();h++){
                        ScopeModel m = courseList.get(h);
                        if (modeld.getNameId().equals(m.getNameId())) {
                            if (modeld.getIsShow()){
                                m.setIsShow(true);
                            }
                        }
                    }
                }
            }
            // Redraws the rows after the flags change in courseList, the list the adapter holds.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Rebuilds the same summary as the Done button, so leaving the screen any other way also
        // stores the current choices.
        AppContext.jsonObject = new JSONObject();
        AppContext.stringBuffer = new StringBuffer();
        for (String name : AppContext.scopeModelNameMap.keySet()) {
            sbTag = new StringBuffer();
            String parent_id = AppContext.scopeModelNameMap.get(name);
            for (int i = 0; i<AppContext.scope2ModelList.size();i++){
                Scope2Model smodel = AppContext.scope2ModelList.get(i);
                String id = smodel.getParentId();
                if (parent_id.equals(id)) {
                    sbTag.append(smodel.getName() + ",");
                }
            }
            try {
                if (sbTag.length()!=0) {
                    AppContext.jsonObject.put(parent_id, sbTag.deleteCharAt(sbTag.length() - 1));
                    AppContext.stringBuffer.append(name + " ");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the list on return from the detail screen.
        adapter.notifyDataSetChanged();
    }
}
