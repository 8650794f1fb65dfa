/*
 * Shows a paged list of notifications for the current uid, with pull-to-refresh and load-more.
 * pageIndex drives paging: refresh sets it to 0, loadMore raises it, and both call requestData for
 * 30 items. followListHandler feeds each page to the adapter twice, as a raw JSON array and as
 * model rows; page 0 replaces both, and a later page that fails or comes back empty undoes the
 * page step. Tapping a row fetches its detail and opens CircleDetailActivity, and pausing or
 * hiding the tab stops voice playback.
 */
package com.tallelio.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseFragment2;
import com.tallelio.db.FollowMeNotificationModel;
import com.tallelio.ui.activity.CircleDetailActivity;
import com.tallelio.ui.adapter.FollowMeNotificationAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    @Bind(R.id.listView)
    LoadMoreListView listView;
    @Bind(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout swip;
    @Bind(R.id.empty_layout)
    LinearLayout empty_layout;
    /**
     * Grows across pages; cleared only when a page-0 response arrives.
     */
    List<FollowMeNotificationModel> modelList = new ArrayList<>();
    /**
     * Zero-based page sent with each request. It is stepped back when a later page fails or is
     * empty, so the next loadMore asks for the same page again.
     */
    int pageIndex = 0;
    FollowMeNotificationAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fragment_one;
    }

    @Override
    protected void initView(View rootView) {
        swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swip.setOnRefreshListener(this);
        listView.setLoadMoreListen(this);

        requestData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from the raw JSON array fed by addDataSourceJSONArray, not from
                // modelList.
                JSONObject json = (JSONObject) adapter.getItem(position);
                String topicId = json.optString("topic_id");
                String uid = json.optString("uid");
                // Missing uid or topic_id keys are sent as empty strings.
                HttpApi.circle.circleDetail(getActivity(), uid, topicId,getDetailListener());
            }
        });
        adapter = new FollowMeNotificationAdapter(modelList,getActivity());
        listView.setAdapter(adapter);
    }
    /**
     * 获取话题的话题详情
     */
    public ApiJsonResponse getDetailListener() {
        return new ApiJsonResponse() {


            @Override
            public void onApiSuccess(JSONObject response) {
                Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
                // The whole detail response goes across as one JSON string under "data".
                intent.putExtra("data", response.toString());
                startActivity(intent);
            }

            @Override
            public void onApiFailure(int code, String msg) {
                AppContext.showToast(msg);
            }
        };
    }

    @Override
    public void onRefresh() {
        // Page 0 makes the handler clear both adapter sources before adding the new rows.
        pageIndex = 0;
        requestData();
    }

    /**
     * 停止语音播放
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopSound();
        }
    }

    /**
     * 这个选项卡被遮住时停止语音播放
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only hiding stops playback; becoming visible does nothing here.
        if (!isVisibleToUser) {
            if (adapter != null) {
                adapter.stopSound();
            }
        }
    }

    @Override
    public void loadMore() {
        pageIndex++;
        requestData();
    }

    private void requestData() {
        // Page number and page size 30 are sent as strings.
        HttpApi.circle.follow_notice_list(getActivity(), AppContext.getUid(), pageIndex + "", "30", followListHandler);
    }

    private final ApiJsonResponse followListHandler = new ApiJsonResponse() {

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
            // A failed later page is stepped back for a retry, while page 0 stays 0.
            if (pageIndex > 0) {
                pageIndex--;
            }
            if (swip != null) {
                swip.setRefreshing(false);
            }
            if (listView != null) {
                listView.onLoadComplete();
            }
            // The empty view appears only when nothing is listed; earlier rows stay on screen
            // after a failure.
            if (modelList.size() == 0) {
                empty_layout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("圈子 跟读消息列表" + response.toString());
            // Checked against the list before the page-0 clear below. With old rows still present,
            // an empty refresh shows the empty view again further down.
            if (response.length() == 0 && modelList.size() == 0) {
                empty_layout.setVisibility(View.VISIBLE);
            } else {
                empty_layout.setVisibility(View.GONE);
            }
            // The adapter receives the raw array here and the model list at the end. Both are fed
            // on every non-empty page, and page 0 replaces both.
            if (pageIndex == 0) {
                adapter.setDataJsonArray(new JSONArray());
                modelList.clear();
            }
            adapter.addDataSourceJSONArray(response);
            // On an empty page 0 the lists were cleared above, so the empty view stays and the
            // adapter gets the empty model list. On an empty later page the step is undone so the
            // same page can be asked again. Both cases show the toast.
            if (response.length() == 0) {//当没有数据时
                if (listView != null) {
                    listView.onLoadComplete();
                }
                if (pageIndex == 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                    if (swip != null) {
                        swip.setRefreshing(false);
                    }
                    adapter.setData(modelList);
                } else {
                    pageIndex--;
                }
                AppContext.showToast("没有更多数据");
            } else {
                // Eight fields are copied per row with optString, so missing keys become empty
                // strings.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.optJSONObject(i);
                    String name = jsonObject.optString("user_name");
                    String time = jsonObject.optString("created_at");
                    String comment = jsonObject.optString("comment");
                    String topicId = jsonObject.optString("topic_id");
                    String voice_time = jsonObject.optString("voice_time");
                    String voice_url = jsonObject.optString("voice_url");
                    String profile_image_url = jsonObject.optString("profile_image_url");
                    String topic_title = jsonObject.optString("topic_title");
                    FollowMeNotificationModel model = new FollowMeNotificationModel(name, topic_title, time, profile_image_url, voice_time, voice_url, topicId, comment);
                    modelList.add(model);
                }


                // Page 0 comes from refresh or the first load, so the spinner stops. Later pages
                // end the load-more footer instead.
                if (pageIndex == 0) {
                    if (swip != null) {
                        swip.setRefreshing(false);
                    }
                } else {
                    if (listView != null) {
                        listView.onLoadComplete();
                    }
                }
                // The adapter gets the whole accumulated list, not just this page.
                adapter.setData(modelList);
            }
        }
    };


}
