/*
 * Shows the current user's learning records as a paged list with pull-to-refresh and load-more.
 * init wires the views, sends the request for page 0 and attaches the adapter. requestData asks
 * HttpApi for one page of 30 using pageIndex, and recordHandler either replaces (page 0) or
 * appends to learningRecordModelList before handing that list to the adapter. onRefresh resets
 * pageIndex to 0 and loadMore advances it, while a failure on a later page steps it back. Tapping
 * a row opens LearningRecordDetailsActivity for that record's uid.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.LearningRecordModel;
import com.tallelio.ui.adapter.LearningRecordAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习记录
 */
public class LearningRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    @Bind(R.id.listView)
    LoadMoreListView listView;
    @Bind(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout swip;

    /**
     * Holds every row loaded since the last page-0 response; the adapter is given this same list
     * after each response.
     */
    List<LearningRecordModel> learningRecordModelList = new ArrayList<LearningRecordModel>();
    LearningRecordAdapter adapter;
    /**
     * Zero-based page sent with each request; 0 means a refresh and anything higher a load-more,
     * which is how the handler chooses between clearing and appending.
     */
    int pageIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_record;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        View view = findViewById(R.id.container);
        initActionBar(view,   "学习记录", "");
        view.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);



        //设置刷新图标颜色
        swip.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //下拉事件添加
        swip.setOnRefreshListener(this);

        // Header row for the list; because it takes position 0, the click positions below are
        // shifted by one.
        View v = View.inflate(this, R.layout.layout_listview_top, null);

        listView.setLoadMoreListen(this);




        requestData();
        adapter = new LearningRecordAdapter(this);
        listView.setAdapter(adapter);
        listView.addHeaderView(v);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the header, so it opens nothing; position 3, for example, maps to
                // adapter item 2.
                if (position < 1) {
                    return;
                }
                // 减去列表头部占用的位置
                LearningRecordModel model = (LearningRecordModel) adapter.getItem(position - 1);
                String uid = model.getUid();
                Intent intent = new Intent(LearningRecordActivity.this, LearningRecordDetailsActivity.class);
                // The "id" and "name" extras are the ones LearningRecordDetailsActivity reads in
                // its init.
                intent.putExtra("id", uid);
                intent.putExtra("name", model.getName());
                startActivity(intent);
            }

        });
    }

    public void requestData() {

        // Page size is fixed at 30; the answer arrives later in recordHandler, which reads
        // pageIndex as it is at that moment.
        HttpApi.address.learning_record(
                AppContext.getUid(),
                pageIndex, "30",
                recordHandler
        );

    }

    private final ApiJsonResponse recordHandler = new ApiJsonResponse() {

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
            if (pageIndex == 0) {
                if (swip != null) {
                    swip.setRefreshing(false);
                }
            } else {
                // Takes back the increment made by loadMore, so the next scroll requests the same
                // page again; a failed page 2 leaves pageIndex at 1.
                --pageIndex;
                if (listView != null) {
                    listView.onLoadComplete();
                }
            }
        }

        @Override
        public void onApiSuccess(JSONArray response) {

            TLog.log("学习记录列表"+response.toString());
            if (pageIndex == 0) {
                learningRecordModelList.clear();
            }

            for (int i = 0; i < response.length(); i++) {
                JSONObject obj = response.optJSONObject(i);
                String name = obj.optString("name");
                String profile_image_url = obj.optString("profile_image_url");
                String unread_count = obj.optString("unread_count");
                String updated_at = obj.optString("updated_at");
                String uid = obj.optString("uid");
                // Only the first entry of each record's detail array is used for its row; a record
                // whose detail array has no first object adds no row.
                JSONObject jsonObject = obj.optJSONArray("detail").optJSONObject(0);
                if (jsonObject != null) {
                    String record_id = jsonObject.optString("record_id");
                    String type = jsonObject.optString("type");
                    String title = jsonObject.optString("title");
                    String content = jsonObject.optString("content");

                    LearningRecordModel model = new LearningRecordModel(uid, name, profile_image_url, unread_count, updated_at, record_id, type, title, content);
                    learningRecordModelList.add(model);
                }

            }

            if (pageIndex == 0) {
                adapter.setData(learningRecordModelList);
                if (swip != null) {
                    swip.setRefreshing(false);
                }
            } else {
                adapter.setData(learningRecordModelList);
                if (listView != null) {
                    listView.onLoadComplete();
                }
            }

        }

    };


    @Override
    public void loadMore() {
        // A load-more that arrives during a pull-to-refresh is dropped and the footer reset, so
        // pageIndex does not advance while page 0 is reloading.
        if (swip != null && swip.isRefreshing()) {
            if (listView != null) {
                listView.onLoadComplete();
            }
            return;
        }
        ++pageIndex;
        requestData();
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        requestData();
    }
}
