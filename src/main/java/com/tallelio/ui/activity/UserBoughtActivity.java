/*
 * Lists the students who bought the current course. init sets up the title bar, adds a list
 * header, attaches UserBoughtAdapter over modelList, and calls requestData. listHandler turns each
 * JSON object of the response into a CourseStateModel, appends it to modelList and notifies the
 * adapter. Because the adapter and this activity share the same list instance, appended rows show
 * up without building a new adapter.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.CourseStateModel;
import com.tallelio.ui.adapter.UserBoughtAdapter;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已购买用户
 */
public class UserBoughtActivity extends BaseActivity {

    @Bind(R.id.listview)
    ListView listView;

    UserBoughtAdapter adapter;

    /**
     * Page number sent with each request, with a page size of 15. Nothing shown here changes it,
     * so requests ask for page 0.
     */
    int pageIndex = 0;

    /**
     * The adapter is given this exact list, so it must be changed in place rather than replaced.
     */
    List<CourseStateModel> modelList = new ArrayList<CourseStateModel>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_bought;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        View top = this.findViewById(R.id.container);
        this.initActionBar(top, "已购用户", "");
        // Hides the right-hand image of the title bar, so only the title shows.
        top.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
        View v = View.inflate(this, R.layout.layout_listview_top, null);
        adapter = new UserBoughtAdapter(this, modelList);
        // The header is added before setAdapter; older Android releases reject addHeaderView once
        // an adapter is set.
        listView.addHeaderView(v);
        listView.setAdapter(adapter);
        requestData();

    }


    /**
     * 联网分页获取购买课程的同学
     */
    private void requestData() {
        HttpApi.course.courseBuyList("live", AppContext.getUid(), AppContext.courseNo, pageIndex, 15, "", listHandler);
    }

    private final ApiJsonResponse listHandler = new ApiJsonResponse() {

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("已购用户" + response.toString());
            int len = response.length();
            // Missing fields become empty strings through optString. Rows are appended, so a
            // second response adds to the list instead of replacing it.
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = response.optJSONObject(i);
                String student_id = jsonObject.optString("student_id");
                String nickname = jsonObject.optString("nickname");
                String profile_image_url = jsonObject.optString("profile_image_url");
                String course_name = jsonObject.optString("course_name");
                String lesson_time = jsonObject.optString("lesson_time");
                String complete_time = jsonObject.optString("complete_time");
                String teaching_way = jsonObject.optString("teaching_way");
                String complete_state = jsonObject.optString("complete_state");
                String created_at = jsonObject.optString("created_at");
                CourseStateModel model = new CourseStateModel(student_id, nickname, profile_image_url, course_name, lesson_time, complete_time, teaching_way, complete_state, created_at);
                modelList.add(model);
            }
            adapter.notifyDataSetChanged();
        }
    };
}
