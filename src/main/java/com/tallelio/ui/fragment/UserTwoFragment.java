/*
 * Shows a paged list of course study records for the current user and course, 15 records per
 * request. initView hooks pull-to-refresh and load-more to this fragment, gives the adapter the
 * shared modelList and fetches page 0. onRefresh sets pageIndex to 0 and loadMore increments it,
 * and both call requestData. The single listHandler reads pageIndex to decide whether to replace
 * or extend the list and which spinner to stop.
 */
package com.tallelio.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseFragment;
import com.tallelio.db.CourseStateModel;
import com.tallelio.ui.adapter.UserOneAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课件学习状况
 */
public class UserTwoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    @Bind(R.id.listView)
    LoadMoreListView listView;

    @Bind(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout swip;

    UserOneAdapter adapter;

    /**
     * The backing list belongs to the fragment and is handed to the adapter at creation. It is
     * cleared and refilled in place, so the adapter sees each change after notifyDataSetChanged.
     */
    List<CourseStateModel> modelList = new ArrayList<CourseStateModel>();


    /**
     * Zero-based page number sent with each request; 0 means a full refresh.
     */
    int pageIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_two;
    }

    @Override
    protected void initView(View rootView) {

        swip.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        swip.setOnRefreshListener(this);


        listView.setLoadMoreListen(this);

        adapter = new UserOneAdapter(getActivity(), "two", modelList);
        listView.setAdapter(adapter);

        requestData();

    }

    private void requestData() {
        // Sends the current pageIndex with a fixed page size of 15. The result arrives later in
        // listHandler, so pageIndex must not change meaning before the reply comes back.
        HttpApi.course.courseBuyList("", AppContext.getUid(), AppContext.courseNo, pageIndex, 15, "0", listHandler);
    }


    private final ApiJsonResponse listHandler = new ApiJsonResponse() {
        @Override
        public void onApiSuccess(JSONArray response) {

            TLog.log("课件学习状态" + response.toString());

            int len = response.length();

            // Page 0 replaces the list, and the list is cleared only when the reply arrives, so
            // old rows stay visible while the refresh runs. Later pages are appended, and an empty
            // later page shows a toast saying there is no more data.
            if (pageIndex == 0) {   //初始化刷新
                modelList.clear();
                swip.setRefreshing(false);
            } else {
                if (len == 0)
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                listView.onLoadComplete();
            }

            for (int i = 0; i < len; i++) {

                // optString turns a missing key into an empty string, so a record with missing
                // fields still becomes a model.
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

                CourseStateModel model = new CourseStateModel(student_id, nickname, profile_image_url, course_name,
                        lesson_time, complete_time, teaching_way, complete_state, created_at);
                modelList.add(model);
            }


            adapter.notifyDataSetChanged();

        }

        @Override
        public void onApiFailure(int statusCode, String msg) {
            if (pageIndex == 0) {
                swip.setRefreshing(false);
            } else {
                // A failed later page undoes the increment so the next loadMore asks for the same
                // page again. For example, a failure while loading page 3 leaves pageIndex at 2.
                pageIndex--;
                listView.onLoadComplete();
            }
        }
    };


    @Override
    public void loadMore() {
        // A load-more request that comes in during a refresh is dropped and its footer is closed,
        // so pageIndex does not move while page 0 is being fetched.
        if (swip.isRefreshing()) {
            listView.onLoadComplete();
            return;
        }
        pageIndex++;
        requestData();
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        requestData();
    }
}
