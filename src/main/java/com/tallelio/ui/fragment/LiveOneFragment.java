/*
 * Shows a paged list of live courses, opens a course detail screen with the course name and share
 * link when a row is tapped, and shows a reminder dialog the first time. A request is made on
 * every onResume, whenever the fragment becomes visible, and on refresh and load-more. Each
 * request sends courseList for pageIndex with a handler holding that page, plus a checkPublish
 * call whose "data" value is stored in AppContext.liveLimit. modelList is handed to the adapter's
 * constructor, changed in place by the list handler, and redrawn with notifyDataSetChanged.
 */
package com.tallelio.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseFragment;
import com.tallelio.db.LiveModel;
import com.tallelio.ui.activity.CourseDetailsActivity;
import com.tallelio.ui.adapter.LiveOneAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveOneFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
    /**
     * Holds whether the reminder dialog has been shown before, as read from preferences in
     * initView.
     */
    boolean isFirstInLive = false;
    @Bind(R.id.listView) LoadMoreListView listView;
    @Bind(R.id.empty_layout) LinearLayout empty_layout;
    @Bind(R.id.SwipeRefreshLayout) SwipeRefreshLayout swip;
    List<LiveModel> modelList = new ArrayList<>();
    LiveOneAdapter adapter;
    int pageIndex = 0;

    public static final String FIRSTINLIVE_NAME = "first_live";
    @Override
    protected void initView(View rootView) {
        swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swip.setOnRefreshListener(this);
        listView.setLoadMoreListen(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LiveModel model = (LiveModel) adapter.getItem(position);
                Intent intent = new Intent(getActivity(),CourseDetailsActivity.class);
                intent.putExtra("name",model.getCourseName());
                intent.putExtra("url",model.getShareLink());
                startActivity(intent);
            }
        });
        adapter = new LiveOneAdapter(getActivity(),modelList);
        listView.setAdapter(adapter);

        // The default false means a fresh install shows the dialog.
        isFirstInLive = getActivity().getSharedPreferences(FIRSTINLIVE_NAME, 0).getBoolean(FIRSTINLIVE_NAME, false);

        if(!isFirstInLive){
            // The flag is saved before the dialog is shown, so the reminder appears only once
            // however it is closed.
            setFirstInLive();
            DialogUtil.getConfirmDialog(getActivity(), "直播提醒", "直播须在电脑上进行,登录www.liveclass.example,在\"使用帮助\"中查看直播须知", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();

        }

    }

    private void setFirstInLive(){//first live
        SharedPreferences preferences = getActivity().getSharedPreferences(FIRSTINLIVE_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // This literal key equals FIRSTINLIVE_NAME, which is the key initView reads back.
        editor.putBoolean("first_live", true);
        editor.commit();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_one;
    }

    private void requestData() {
        // Sends "2", the uid, "1", the page and a page size of 15. checkPublish is sent again with
        // every page.
        HttpApi.course.courseList("2", AppContext.getUid(), "1", pageIndex, 15, newListHandler(pageIndex));
        HttpApi.teacher.checkPublish(getActivity(), AppContext.getUid(), checkPublishHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onResume and setUserVisibleHint(true) reset to page 0, so one visit can send page 0
        // twice. Each page-0 reply clears modelList before adding its rows.
        pageIndex = 0;
        requestData();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            //如果当前用户可见
            pageIndex=0;
            requestData();
        }
    }
    private final ApiJsonResponse checkPublishHandler= new ApiJsonResponse(){

        @Override
        public void onApiFailure(int code, String msg) {

        }

        // Overrides the raw onSuccess to read the whole JSON object, after calling super. Failures
        // are ignored.
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              final JSONObject response) {
            super.onSuccess(statusCode,headers, response);
            TLog.log("直播限制"+response.toString());
            String count=response.optString("data");
            AppContext.liveLimit=count;

        }

    };

    /** Builds the courseList handler for one requested page, so its reply is judged by that page. */
    private ApiJsonResponse newListHandler(final int page) {
        return new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            // Page 0 only stops the spinner. A later page stops the footer and, if it is still
            // current, rolls pageIndex back so the next loadMore retries it.
            if (page == 0) {
                if(swip!=null){
                    swip.setRefreshing(false);
                }
            } else {
                if(listView!=null){
                    listView.onLoadComplete();
                }
                if (page == pageIndex) {
                    pageIndex--;
                }
            }
            if(empty_layout!=null&&modelList.size()==0){
                empty_layout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("小明课件" + response.toString());
            int len = response.length();

            // Page 0 resets pageIndex and clears the list, so a refresh replaces it.
            if (page == 0) {
                pageIndex = 0;
                modelList.clear();
                if(swip!=null){
                    swip.setRefreshing(false);
                }
            } else {
                // The "no more data" toast shows only for an empty reply to the current page. The
                // footer is stopped for any later-page reply, even a dropped one.
                if (len == 0 && page == pageIndex) {
                    Toast.makeText(getActivity(),"没有更多数据",Toast.LENGTH_SHORT).show();
                }
                if(listView!=null){
                    listView.onLoadComplete();
                }
                // A reply for a page other than the current one is out of date and is dropped.
                if (page != pageIndex) {
                    return;
                }

            }


            // The empty view is hidden inside the loop, so a reply with no rows leaves it as it
            // was.
            for (int i = 0; i < response.length(); i++) {
                if(empty_layout!=null){
                    empty_layout.setVisibility(View.GONE);
                }
                JSONObject jsonObject = response.optJSONObject(i);
                String course_no = jsonObject.optString("course_no");//课程编号
                String image_url = jsonObject.optString("image_url");
                String course_name = jsonObject.optString("course_name");
                String lesson_time = jsonObject.optString("lesson_time");
                String course_fee = jsonObject.optString("course_fee");
                String discount_fee = jsonObject.optString("discount_fee");
                String state = jsonObject.optString("state");
                String has_purchase = jsonObject.optString("has_purchase");//是否购买该课程
                String updated_at = jsonObject.optString("updated_at");
                String share_link = jsonObject.optString("share_link");
                String has_new_course = jsonObject.optString("has_new_course");//是否有新的课程
                String live_start_time = jsonObject.optString("live_start_time");
                String live_end_time = jsonObject.optString("live_end_time");
                String live_state = jsonObject.optString("live_state");
                LiveModel model = new LiveModel(course_no, image_url, course_name, lesson_time, course_fee, discount_fee,
                        state, has_purchase, updated_at, share_link, has_new_course, live_start_time,
                        live_end_time, live_state);
                modelList.add(model);

            }
            adapter.notifyDataSetChanged();
            // Shown again when the list is still empty after this reply, for example when page 0
            // returns an empty array.
            if(empty_layout!=null&&modelList.size()==0){
                empty_layout.setVisibility(View.VISIBLE);
            }
        }
    };
    }

    @Override
    public void loadMore() {
        // Asks for the next page; a failure lowers pageIndex again if it is still the current
        // page.
        pageIndex++;
        requestData();
    }

    @Override
    public void onRefresh() {
        pageIndex=0;
        requestData();
    }

}
