/*
 * Lists booking entries for the current user, fetched through bookingList with the argument "1",
 * 20 rows per page, and opens StudentInfoActivity for a tapped row. initData builds the adapter
 * over modelList and requests page 0. Pull-to-refresh resets pageIndex to 0 and load-more
 * increments it, and both go through requestData to the shared listHandler. The handler clears
 * modelList on page 0 and appends on later pages. It also chooses between the list and the empty
 * layout.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.AppointmentWarningModel;
import com.tallelio.ui.adapter.AppointmentWarningAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function        : 预约提醒
 */
public class AppointmentWarningActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,LoadMoreListView.OnLoadMore{
    @Bind(R.id.listView)
    LoadMoreListView listView;
    @Bind(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout swip;
    @Bind(R.id.empty_layout)
    LinearLayout empty_layout;
    AppointmentWarningAdapter adapter;
    /**
     * Zero-based page number: 0 marks a refresh, and higher values mark a load-more append.
     */
    int pageIndex = 0;
    /**
     * Shared with the adapter and changed in place by listHandler.
     */
    private List<AppointmentWarningModel> modelList = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_appointment_warning;
    }

    /**
     * 从网络获取数据
     */
    private void requestData(){
        // Asks for page pageIndex with 20 rows, and the result is delivered to listHandler.
        HttpApi.teacher.bookingList(this,AppContext.getUid(),"1",pageIndex,20,listHandler);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        // The adapter wraps modelList, so the handler only needs notifyDataSetChanged after
        // changing the list.
        adapter = new AppointmentWarningAdapter(AppointmentWarningActivity.this,modelList);
        listView.setAdapter(adapter);
        requestData();

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        View view = this.findViewById(R.id.container);
        initActionBar(view,"预约提醒","");
        view.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
        swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swip.setOnRefreshListener(this);
        listView.setLoadMoreListen(this);
        // The tapped position is looked up through the adapter. The model's fields go to
        // StudentInfoActivity as extras, with "index" set to "appointment".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AppointmentWarningModel model = (AppointmentWarningModel)adapter.getItem(i);
                Intent intent = new Intent(AppointmentWarningActivity.this,StudentInfoActivity.class);
                intent.putExtra("uid", model.getUid());
                intent.putExtra("index", "appointment");
                intent.putExtra("name", model.getName());
                intent.putExtra("avatar", model.getImage_url());
                intent.putExtra("bookingTime", model.getBookingTime());
                intent.putExtra("courseName", model.getCourseName());
                intent.putExtra("purchaseNo", model.getPurchaseNo());
                intent.putExtra("bookingDate", model.getBookingDate());
                startActivity(intent);
            }
        });
    }

    /**
     * 上拉加载
     */
    @Override
    public void loadMore() {
        // Moves to the next page. A failed load-more decrements it again, so a retry asks for the
        // same page.
        ++pageIndex;
        requestData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        pageIndex=0;
        requestData();
    }

    private ApiJsonResponse listHandler = new ApiJsonResponse(){
        @Override
        public void onApiSuccess(JSONArray response) {
            super.onApiSuccess(response);
            TLog.log("预约提醒"+response.toString());
            // On page 0 the old rows are cleared first, so a refresh replaces them. On later pages
            // an empty response shows a toast, and the footer is reset either way.
            if (pageIndex == 0) {
                modelList.clear();
                swip.setRefreshing(false);
            }else{
                if (response.length() == 0) {
                    Toast.makeText(AppointmentWarningActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
                listView.onLoadComplete();
            }
            // The empty layout appears only when the adapter reports no rows and the response is
            // empty. For example, an empty page 2 after 40 rows takes the else branch, which keeps
            // the list shown and appends nothing.
            if (adapter.getCount() == 0 && response.length() == 0) {
                if (empty_layout != null) {
                    empty_layout.setVisibility(View.VISIBLE);
                }
                if (swip != null) {
                    swip.setVisibility(View.GONE);
                }
            }else{
                if (empty_layout != null) {
                    empty_layout.setVisibility(View.GONE);
                }
                if (swip != null) {
                    swip.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < response.length(); i++) {
                    // optString returns an empty string for an absent key, so a row with missing
                    // fields still becomes a model.
                    JSONObject object = response.optJSONObject(i);

                    String uid = object.optString("uid");
                    String name = object.optString("name");
                    String image_url = object.optString("image_url");
                    String course_no = object.optString("course_no");
                    String course_name = object.optString("course_name");
                    String booking_date = object.optString("booking_date");
                    String booking_times = object.optString("booking_times");
                    String teaching_way = object.optString("teaching_way");
                    String purchase_no = object.optString("purchase_no");
                    String state = object.optString("state");
                    AppointmentWarningModel model = new AppointmentWarningModel(uid, name, image_url,
                            course_no, course_name, booking_date, booking_times, teaching_way, purchase_no, state);
                    modelList.add(model);
                }
                // The adapter is notified only in this branch, after every row of the page has
                // been added.
                adapter.notifyDataSetChanged();
            }
        }

        // A failure leaves the list and the empty layout as they were, stops the refresh or
        // load-more indicator and steps a load-more page back so it can be requested again.
        @Override
        public void onApiFailure(int errorCode, String responseString) {
            if (pageIndex == 0) {
                swip.setRefreshing(false);
            } else {
                --pageIndex;
                listView.onLoadComplete();
            }
        }
    };
}
