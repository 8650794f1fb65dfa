/*
 * Shows every detail entry of one learning record as a paged list with pull-to-refresh and
 * load-more; the record is named by the "id" extra of the launching intent. init reads the "id"
 * and "name" extras, titles the bar with the name, sends the page-0 request and attaches the
 * adapter. requestData sends that uid and pageIndex with a page size of 30, and recordHandler
 * replaces or appends to learningRecordModelList. onRefresh sets pageIndex to 0, loadMore
 * increments it, and a failed later page steps it back. Pausing the screen stops the adapter's
 * audio player.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Bind;

import com.coolerfall.download.DownloadManager;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.LearningRecordModel;
import com.tallelio.rtmp.player.MP3Player;
import com.tallelio.ui.adapter.LearningRecordDetailsAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习记录详情
 */
public class LearningRecordDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore{

    @Bind(R.id.listView)
    LoadMoreListView listView;
    @Bind(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout swip;
    MP3Player soundPlayer;
    DownloadManager downloadManager;

    List<LearningRecordModel> learningRecordModelList = new ArrayList<LearningRecordModel>();
    LearningRecordDetailsAdapter adapter;
    String uid;
    int pageIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_record_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        //设置刷新图标颜色
        swip.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //下拉事件添加
        swip.setOnRefreshListener(this);

        View v = View.inflate(this, R.layout.layout_listview_top, null);
        soundPlayer = new MP3Player();
        downloadManager = new DownloadManager();
        listView.setLoadMoreListen(this);
        // Read before requestData below, because every request sends this uid.
        uid = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        View view = findViewById(R.id.container);
        initActionBar(view,   name, "");
        view.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
        requestData();
        adapter = new LearningRecordDetailsAdapter(this);
        listView.setAdapter(adapter);
        listView.addHeaderView(v);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the player held by the adapter, not this activity's own soundPlayer field, so
        // audio started from a row stops when the screen is paused.
        adapter.soundPlayer.stopPlay();

    }

    public void requestData() {

        HttpApi.address.record_detail(
                AppContext.getUid(),
                uid, pageIndex, "30",
                recordHandler
        );

    }

    private final ApiJsonResponse recordHandler = new ApiJsonResponse() {

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
            if (pageIndex == 0) {
                if (swip != null)
                    swip.setRefreshing(false);
            } else {
                // Takes back loadMore's increment, so the failed page is requested again next
                // time.
                --pageIndex;
                if (listView != null)
                    listView.onLoadComplete();
            }
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("学习记录详细列表"+response.toString());
            // A page-0 response replaces all rows; later pages append to them.
            if (pageIndex == 0) {
                learningRecordModelList.clear();
            }

            for (int i = 0; i < response.length(); i++) {
                JSONObject obj = response.optJSONObject(i);
                String name = obj.optString("name");
                String profile_image_url = obj.optString("profile_image_url");
                String updated_at = obj.optString("updated_at");
                String uid = obj.optString("uid");

                JSONArray jsonArray = obj.optJSONArray("detail");
                // Unlike the record list, each entry of detail becomes its own row that repeats
                // the parent's uid, name, image and update time; one record with three details
                // gives three models.
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(j);
                    String record_id = jsonObject.optString("record_id");
                    String type = jsonObject.optString("type");
                    String title = jsonObject.optString("title");
                    String content = jsonObject.optString("content");

                    // This constructor takes no unread count, unlike the one used by the record
                    // list.
                    LearningRecordModel model = new LearningRecordModel(uid, name, profile_image_url,  updated_at, record_id, type, title, content);
                    learningRecordModelList.add(model);
                }

            }

            if (pageIndex == 0) {
                adapter.setData(learningRecordModelList);
                swip.setRefreshing(false);
            } else {
                adapter.setData(learningRecordModelList);
                listView.onLoadComplete();
            }

        }

    };

    @Override
    public void loadMore() {
        // Moves to the next page; the handler appends its rows and then calls onLoadComplete.
        ++pageIndex;
        requestData();
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        requestData();
    }
}
