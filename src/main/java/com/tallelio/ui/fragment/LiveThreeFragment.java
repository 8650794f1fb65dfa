/*
 * Shows a paged list of live courses and opens a course details screen when a row is tapped.
 * pageIndex is the shared state: becoming visible, resuming and pull-to-refresh set it to 0, and
 * load-more raises it. requestData sends pageIndex both to courseList and to a fresh handler that
 * remembers it. That handler replaces modelList on a page-0 reply, appends a reply for the
 * still-current page, drops any other reply and then tells the adapter to redraw. Each request
 * also calls checkPublish and keeps the reply's data string in AppContext.liveLimit.
 */
package com.tallelio.ui.fragment;

import android.content.Intent;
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
import com.tallelio.ui.adapter.LiveThreeAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveThreeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore{


    @Bind(R.id.listView)
    LoadMoreListView listView;

    @Bind(R.id.empty_layout)
    LinearLayout empty_layout;
    LiveThreeAdapter adapter;
    /**
     * The adapter gets this list in initView; the handlers only clear it and add to it in place,
     * then call notifyDataSetChanged.
     */
    List<LiveModel> modelList = new ArrayList<>();
    /**
     * Zero-based page sent to courseList. A reply for page 0 replaces the list; a reply for the
     * current higher page appends to it.
     */
    int pageIndex = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_three;
    }


    @Override
    protected void initView(View view) {
        swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swip.setOnRefreshListener(this);
        listView.setLoadMoreListen(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's LiveModel supplies the course name and share link, which are sent
                // under the keys name and url.
                LiveModel model = (LiveModel) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
                intent.putExtra("name", model.getCourseName());
                intent.putExtra("url", model.getShareLink());
                startActivity(intent);
            }
        });
        adapter = new LiveThreeAdapter(getActivity(), modelList);
        listView.setAdapter(adapter);
    }

    @Bind(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout swip;


    private void requestData() {
        // The handler is built with the current pageIndex, so a later load-more or refresh does
        // not change how this reply is judged. Every list request also sends checkPublish.
        HttpApi.course.courseList("2", AppContext.getUid(), "3", pageIndex, 15, newListHandler(pageIndex));
        HttpApi.teacher.checkPublish(getActivity(), AppContext.getUid(), checkPublishHandler);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Together with onResume this can send two page-0 requests. Each page-0 reply clears
        // modelList before adding, so duplicate replies do not duplicate rows.
        if (isVisibleToUser) {
            pageIndex = 0;
            requestData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 0;
        requestData();
    }

    @Override
    public void loadMore() {

        // pageIndex is raised before the request, and a failure of that page while it is still
        // current lowers it again: 2 goes to 3 and back to 2.
        pageIndex++;
        requestData();
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        requestData();

    }


    /** Builds the courseList handler for one requested page, so its reply is judged by that page. */
    private ApiJsonResponse newListHandler(final int page) {
        return new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            // On failure, page 0 only stops the refresh spinner. A later page ends the load-more
            // footer and rolls pageIndex back only if it still equals that page. For example,
            // after a refresh reset pageIndex from 3 to 0, a failing page-3 reply leaves 0 alone.
            if (page == 0) {
                if (swip != null) {
                    swip.setRefreshing(false);
                }
            } else {
                listView.onLoadComplete();
                if (page == pageIndex) {
                    pageIndex--;
                }
            }
            // The empty layout appears only when no rows are held at all.
            if (empty_layout != null && modelList.size() == 0) {
                empty_layout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("飞翔课件" + response.toString());

            final int len = response.length();


            if (page == 0) {
                // Setting pageIndex to 0 also makes any later reply for a higher page count as out
                // of date. If load-more moved pageIndex to 1 before this reply came, the page-1
                // reply is then dropped.
                pageIndex = 0;
                modelList.clear();
                if (swip != null) {
                    swip.setRefreshing(false);
                }
            } else {
                // A current page that comes back empty only shows a short toast. pageIndex is not
                // lowered, so the next load-more asks for the page after the empty one: page 3
                // empty, then page 4.
                if (len == 0 && page == pageIndex) {



                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                }

                listView.onLoadComplete();
                // A reply for a page other than the current one is out of date and is dropped.
                if (page != pageIndex) {
                    return;
                }
            }

            for (int i = 0; i < response.length(); i++) {
                if (empty_layout != null) {
                    empty_layout.setVisibility(View.GONE);
                }

                final JSONObject jsonObject = response.optJSONObject(i);
                // optString gives an empty string for a missing key, so an incomplete object still
                // yields a model.
                final String course_no = jsonObject.optString("course_no");
                final String image_url = jsonObject.optString("image_url");
                final String course_name = jsonObject.optString("course_name");
                final String lesson_time = jsonObject.optString("lesson_time");
                final String course_fee = jsonObject.optString("course_fee");
                final String discount_fee = jsonObject.optString("discount_fee");
                final String state = jsonObject.optString("state");
                final String has_purchase = jsonObject.optString("has_purchase");
                final String updated_at = jsonObject.optString("updated_at");
                final String share_link = jsonObject.optString("share_link");
                final String has_new_course = jsonObject.optString("has_new_course");
                final String live_start_time = jsonObject.optString("live_start_time");
                final String live_end_time = jsonObject.optString("live_end_time");
                final String live_state = jsonObject.optString("live_state");

                LiveModel model = new LiveModel(course_no, image_url, course_name, lesson_time, course_fee, discount_fee, state, has_purchase, updated_at,share_link,has_new_course,live_start_time,live_end_time,live_state);
                modelList.add(model);
            }

            adapter.notifyDataSetChanged();

            if (empty_layout != null && modelList.size() == 0) {
                empty_layout.setVisibility(View.VISIBLE);
            }
        }

    };
    }
    /**
     * One handler serves every checkPublish call. Failures are ignored, so liveLimit keeps its
     * last value. On success it calls super.onSuccess first and then stores the data field as a
     * string, which is empty if the field is absent.
     */
    private final ApiJsonResponse checkPublishHandler = new ApiJsonResponse() {

        @Override
        public void onApiFailure(int code, String msg) {
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            TLog.log("直播限制"+response.toString());
            final String count = response.optString("data");
            AppContext.liveLimit=count;
        }
    };

}
