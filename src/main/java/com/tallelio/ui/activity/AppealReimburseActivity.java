/*
 * Shows the current user's refund appeals in a paged list, fetched from the server 15 rows at a
 * time. Pull-to-refresh resets pageIndex to 0 and load-more advances it, and both go through
 * requestData to the shared listHandler. The handler reads pageIndex to decide whether to replace
 * or extend modelList, which the adapter was built over. It also switches between the list and the
 * empty layout. onResume sets one row to state "2" while AppContext holds a pending index.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.AppealModel;
import com.tallelio.ui.adapter.AppealReimburseAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function        : 申诉
 */
public class AppealReimburseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,LoadMoreListView.OnLoadMore{
    @Bind(R.id.listView)
    LoadMoreListView listView;
    @Bind(R.id.empty_layout)
    LinearLayout empty_layout;
    @Bind(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout swip;
    /**
     * Passed to the adapter in init and changed in place by listHandler, which then calls
     * notifyDataSetChanged.
     */
    List<AppealModel> modelList = new ArrayList<>();
    AppealReimburseAdapter adapter;
    /**
     * Zero-based page number sent with each request: 0 means a refresh that replaces the list, and
     * any higher value means an append.
     */
    int pageIndex =0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_appeal_reimburse;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        View view = this.findViewById(R.id.container);
        initActionBar(view,"申诉退款","");
        view.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
        swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swip.setOnRefreshListener(this);
        listView.setLoadMoreListen(this);
        adapter = new AppealReimburseAdapter(AppealReimburseActivity.this,modelList);
        requestData();
        listView.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // When AppContext.appealReimburseIntentIndex is non-empty and rows are loaded, the row at
        // AppContext.appealReimburseIndex is given state "2". The flag is then cleared on every
        // resume, so each setting causes one update.
        if (!AppContext.appealReimburseIntentIndex.equals("") && modelList.size() != 0) {
            modelList.get(AppContext.appealReimburseIndex).setState("2");
            adapter.notifyDataSetChanged();
        }
        AppContext.appealReimburseIntentIndex = "";
    }


    //从网络获取数据
    private void requestData(){
        // Requests page pageIndex with 15 rows per page, and the result arrives in listHandler.
        HttpApi.appeal.appealList(AppContext.getUid(),pageIndex,15,listHandler);
    }

    /**
     * 上拉加载
     */
    @Override
    public void loadMore() {
        // For example, with pages 0 and 1 shown this requests page 2, and a failure steps
        // pageIndex back to 1.
        ++pageIndex;
        requestData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        pageIndex = 0;
        requestData();
    }

    private final ApiJsonResponse listHandler = new ApiJsonResponse() {
        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("申诉列表"+response.toString());
            int length = response.length();
            // Page 0 replaces the list, so old rows are dropped before the new ones are added. A
            // later page only appends, and it ends the load-more footer.
            if (pageIndex ==0) {
                //刷新
                modelList.clear();
                if (swip != null) {
                    swip.setRefreshing(false);
                }
            } else {
                //上拉
                if (length == 0) {
                    Toast.makeText(AppealReimburseActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
                listView.onLoadComplete();
            }
            //加载数据
            for (int i = 0; i<length;i++){
                // Any returned row switches the screen from the empty layout to the list. The same
                // visibility is set again for each item.
                if (empty_layout != null) {
                    empty_layout.setVisibility(View.GONE);
                }
                if (swip != null) {
                    swip.setVisibility(View.VISIBLE);
                }
                // optString gives an empty string for a missing key, so a row with absent fields
                // still becomes a model.
                JSONObject obj = response.optJSONObject(i);
                String appeal_no = obj.optString("appeal_no");
                String order_no = obj.optString("order_no");
                String type = obj.optString("type");
                String amount = obj.optString("amount");
                String course_name = obj.optString("course_name");
                String nickname = obj.optString("nickname");
                String profile_image_url = obj.optString("profile_image_url");
                String content = obj.optString("content");
                String picUrl1 = obj.optString("picUrl1");
                String picUrl2 = obj.optString("picUrl2");
                String picUrl3 = obj.optString("picUrl3");
                String state = obj.optString("state");
                String create_at = obj.optString("create_at");
                AppealModel model = new AppealModel(appeal_no, order_no, type, amount,
                        course_name, nickname, profile_image_url, content, picUrl1,
                        picUrl2, picUrl3, state,create_at);
                modelList.add(model);
            }
            adapter.notifyDataSetChanged();
            // Checked after merging. An empty first page shows the empty layout, but an empty
            // later page leaves the earlier rows visible.
            if (empty_layout != null && modelList.size()==0) {
                empty_layout.setVisibility(View.VISIBLE);
                swip.setVisibility(View.GONE);
            }
        }

        @Override
        public void onApiFailure(int errorCode, String responseString) {
            // The empty layout appears, and the refresh layout is hidden, only if nothing was
            // loaded before.
            if (pageIndex > 0) {
                // Undoes the increment from loadMore, so the next load-more asks for the same page
                // again.
                --pageIndex;
                listView.onLoadComplete();
            }
            if (empty_layout != null && modelList.size()==0) {
                empty_layout.setVisibility(View.VISIBLE);
            }
            if (swip != null) {
                swip.setRefreshing(false);
                if (modelList.size()==0) {
                    swip.setVisibility(View.GONE);
                }
            }
        }
    };
}
