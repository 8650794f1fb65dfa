/*
 * Lists live courses page by page and opens course details for a tapped row. Visibility, resume
 * and pull-to-refresh reset pageIndex to 0, and load-more raises it. Each courseList request
 * carries a handler bound to the page it asked for. A page-0 reply rebuilds modelList and a reply
 * for the still-current page appends to it. Any other reply is dropped before the adapter is told
 * to redraw.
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
import com.tallelio.ui.adapter.LiveTwoAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveTwoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    @Bind(R.id.listView)
    LoadMoreListView listView;
    @Bind(R.id.empty_layout)
    LinearLayout empty_layout;
    /**
     * The adapter gets this list in initView; the handlers clear and fill it in place and never
     * reassign it.
     */
    List<LiveModel> modelList = new ArrayList<>();
    LiveTwoAdapter adapter;
    /**
     * Zero-based page. A reply for page 0 replaces the list; a reply for the current higher page
     * appends to it.
     */
    int pageIndex = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_two;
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
                // Looks the row up through the adapter and forwards its course name and share link
                // as the name and url extras.
                LiveModel model = (LiveModel) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
                intent.putExtra("name", model.getCourseName());
                intent.putExtra("url", model.getShareLink());
                startActivity(intent);
            }
        });
        adapter = new LiveTwoAdapter(getActivity(), modelList);
        listView.setAdapter(adapter);

    }

    @Bind(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout swip;


    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 0;
        // onResume and a visibility change can both fire. A second page-0 reply clears the list
        // again before adding, so rows are not doubled.
        requestData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            pageIndex = 0;
            requestData();
        }
    }

    private void requestData() {
        // pageIndex is read once here and fixed in the handler, so later changes to it cannot
        // alter how this reply is handled.
        HttpApi.course.courseList("2", AppContext.getUid(), "2", pageIndex, 15, newListHandler(pageIndex));
    }

    @Override
    public void loadMore() {
        // Load-more moves to the next page first. A failure of that page while it is still current
        // steps back: 4 goes to 5 and back to 4.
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
            // On failure, page 0 just stops the spinner. For a later page the footer is ended, and
            // pageIndex is lowered only if it still equals that page. This way a refresh that
            // already reset pageIndex to 0 is not pushed to -1.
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
            // The empty layout is shown only if nothing has loaded.
            if (empty_layout != null && modelList.size() == 0) {
                empty_layout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("飞翔课件" + response.toString());

            final int len = response.length();


            if (page == 0) {
                // Resetting to 0 here makes a higher-page reply still in flight count as stale, so
                // it is dropped when it lands.
                pageIndex = 0;
                modelList.clear();
                if (swip != null) {
                    swip.setRefreshing(false);
                }
            } else {
                // An empty current page shows a toast but keeps pageIndex, so the next load-more
                // skips ahead: empty page 2, next request page 3.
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
                // Any row hides the empty layout; it is shown again below only if the list stayed
                // empty.
                if (empty_layout != null) {
                    empty_layout.setVisibility(View.GONE);
                }

                final JSONObject jsonObject = response.optJSONObject(i);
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
}
