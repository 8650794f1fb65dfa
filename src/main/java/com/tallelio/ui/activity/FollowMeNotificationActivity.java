/*
 * Shows the user's notifications from HttpApi.circle.follow_list as a paged list with
 * pull-to-refresh and load-more. requestData asks for page pageIndex with 30 items per page;
 * onRefresh resets to page 0 and empties modelList, while loadMore advances pageIndex.
 * followListHandler appends parsed items to modelList, which the adapter shares, and stops
 * whichever indicator the page number points to. onPause stops the adapter's sound player so audio
 * does not keep playing once the screen is left.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.FollowMeNotificationModel;
import com.tallelio.ui.adapter.FollowMeNotificationAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowMeNotificationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    @Bind(R.id.swipe_ly)
    SwipeRefreshLayout swipeLy;
    @Bind(R.id.listview)
    LoadMoreListView listView;

    FollowMeNotificationAdapter adapter;

    /**
     * This is the single list the adapter is given. New pages are appended to it and onRefresh
     * clears it, so its contents grow across pages until a refresh.
     */
    List<FollowMeNotificationModel> modelList = new ArrayList<>();

    /**
     * Zero-based page number sent with each request. The handler checks for 0 to decide whether
     * the refresh spinner or the load-more footer should be stopped.
     */
    int pageIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_follow_me_notification;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        View viewById = findViewById(R.id.container);
        initActionBar(viewById, "跟读列表", "");
        View imageview = viewById.findViewById(R.id.title_bar_right_imageview);
        imageview.setVisibility(View.GONE);

        requestData();

        swipeLy.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeLy.setOnRefreshListener(this);
        listView.setLoadMoreListen(this);

        adapter = new FollowMeNotificationAdapter(modelList, FollowMeNotificationActivity.this);
        listView.setAdapter(adapter);
    }

    private void requestData() {
        HttpApi.circle.follow_list(this, AppContext.getUid(), pageIndex + "", "30", followListHandler);
    }

    @Override
    public void loadMore() {
        pageIndex++;
        requestData();
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        // The list is cleared before the request is made. If the refresh then fails, the page-0
        // failure branch hands this empty list to the adapter, so the screen shows an empty list.
        modelList.clear();
        requestData();
    }

    private final ApiJsonResponse followListHandler = new ApiJsonResponse() {

        @Override
        public void onApiFailure(int i, String msg) {
            AppContext.showToast(msg);
            if (pageIndex == 0) {
                if (swipeLy != null) {
                    swipeLy.setRefreshing(false);
                }
                adapter.setData(modelList);
            } else {
                // Undoing the increment made by loadMore means the next load-more asks for the
                // same page again. For example, a failure on page 2 leaves pageIndex at 1, so the
                // next scroll requests page 2 once more.
                pageIndex--;
                if (listView != null) {
                    listView.onLoadComplete();
                }
            }
        }

        @Override
        public void onApiSuccess(JSONArray response) {

            TLog.log("圈子 跟读消息列表" + response.toString());
            // An empty page means there is nothing more to show. Load-more is ended, the refresh
            // spinner is stopped, and the adapter is given the current list.
            if (response.length() == 0) {
                if (listView != null) {
                    listView.onLoadComplete();
                }
                if (swipeLy != null) {
                    swipeLy.setRefreshing(false);
                }
                adapter.setData(modelList);
                AppContext.showToast("没有更多数据");
                return;
            } else {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.optJSONObject(i);

                    String name = jsonObject.optString("user_name");
                    String time = jsonObject.optString("created_at");
                    String comment = jsonObject.optString("comment");
                    String topicId = jsonObject.optString("topic_id");
                    final String voice_time = jsonObject.optString("voice_time");
                    String voice_url = jsonObject.optString("voice_url");
                    String profile_image_url = jsonObject.optString("profile_image_url");
                    final String topic_title = jsonObject.optString("topic_title");

                    // Only the first 10 characters of created_at are kept as the displayed time.
                    FollowMeNotificationModel model = new FollowMeNotificationModel(name, topic_title, time.substring(0, 10), profile_image_url, voice_time, voice_url, topicId, comment);
                    modelList.add(model);
                }

                if (pageIndex == 0) {
                    if (swipeLy != null) {
                        swipeLy.setRefreshing(false);
                    }
                } else {
                    if (listView != null) {
                        listView.onLoadComplete();
                    }
                }

            }

            // setData always receives the same modelList, so the adapter sees every page loaded so
            // far.
            adapter.setData(modelList);

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // soundPlayer can be null, so it is checked first; when present it is stopped so playback
        // does not continue after the activity leaves the foreground.
        if (adapter.soundPlayer != null) {
            adapter.soundPlayer.stopPlay();
        }
    }
}
