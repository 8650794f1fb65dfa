/*
 * Shows a paged list of learning materials for the teacher given in the "teacherId" extra and
 * returns the chosen item to the caller as an activity result. For a logged-in user it first shows
 * page 0 cached in the LearningMaterialModel table, then requests fresh data. Pull-to-refresh
 * resets pageIndex to 0 and load-more increments it; both go through requestData to listHandler.
 * The handler replaces the list and the cache on page 0, appends on later pages, and steps
 * pageIndex back when a later page fails.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.LearningMaterialModel;
import com.tallelio.ui.adapter.LessonMaterialAdapter;
import com.tallelio.ui.view.EmptyLayout;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.AppUtil;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习库列表
 *
 */
public class SelectMaterialActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    @Bind(R.id.listView)
    LoadMoreListView listView;

    @Bind(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout swip;

    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;

    LessonMaterialAdapter adapter;

    String teacherId;

    /**
     * Zero-based page last requested; shared by loadMore, onRefresh and listHandler, which undoes
     * the increment when that page's request fails.
     */
    int pageIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_material;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // getExtras() is read without a null check, so callers must start this screen with extras
        // carrying teacherId.
        teacherId = getIntent().getExtras().getString("teacherId");

    }

    @Override
    protected void initView() {
        View v = findViewById(R.id.container);
        initActionBar(v, "学习库", "");
        v.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
        AppUtil.umengEvent(aty, "umeng_study_lib_list");//学习库列表
        swip.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swip.setOnRefreshListener(this);
        listView.setLoadMoreListen(this);

        adapter = new LessonMaterialAdapter(this);
        listView.setAdapter(adapter);
        // Tapping the error layout sets error type 2 and re-requests the current page.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mErrorLayout.setErrorType(2);
                requestData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                AppUtil.umengEvent(aty, "umeng_study_lib_detail");//学习库详情
                // Each row is a JSON object whose content field holds a nested JSON string. A type
                // 1 row is refused; any other type returns url, file_size and title through
                // setResult and closes the screen.
                JSONObject json = adapter.getDataSource().optJSONObject(position);
                int type = json.optInt("type");
                try {
                    JSONObject content = new JSONObject(json.optString("content"));
                    String title = json.optString("title");
                    if (type == 1) {
                        AppContext.showToast("暂不支持");
                    } else {
                        String url = content.optString("url");
                        Intent it = new Intent();
                        it.putExtra("url", url);
                        it.putExtra("size", content.optLong("file_size"));
                        it.putExtra("title", title);
                        setResult(RESULT_OK, it);
                        finish();
                    }

                } catch (JSONException e) {
                    // Malformed content JSON is only logged, and the screen stays open with no
                    // result set.
                    e.printStackTrace();
                }
            }
        });

        // Logged-out users get neither the cached page nor a network request, so the list stays
        // empty.
        if (!AppContext.isLogin()) {
            return;
        }

        // Only page 0 is read from the cache, giving a first screen for this user before
        // requestData's response replaces it.
        From fl = new Select()
                .from(LearningMaterialModel.class)
                .where("userid = ? and page = ?", AppContext.getUid(), 0);
        LearningMaterialModel m = (LearningMaterialModel) fl.executeSingle();
        if (m != null && m.getData().length() > 0) {
            mErrorLayout.setErrorType(4);
            adapter.setDataSource(m.getData());
            adapter.notifyDataSetChanged();
        }
        requestData();

    }

    private void requestData() {
        // Sends the current pageIndex with a page size of 30; every result arrives at listHandler.
        HttpApi.learningMaterial.list(aty, teacherId, AppContext.getUid(), pageIndex, 30, listHandler);
    }

    @Override
    public void loadMore() {
        pageIndex++;
        requestData();
    }

    @Override
    public void onRefresh() {
        swip.setRefreshing(true);
        pageIndex = 0;
        requestData();
    }

    private final ApiJsonResponse listHandler = new ApiJsonResponse() {

        @Override
        public void onFinish() {
            // Stops the refresh spinner once the request ends, whether it succeeded or failed.
            swip.setRefreshing(false);
        }

        @Override
        public void onApiFailure(int status, String msg) {

            AppContext.showToast(msg);
            // A failed later page rolls pageIndex back so the next loadMore asks for the same page
            // again; e.g. failing page 3 leaves pageIndex at 2.
            if (pageIndex > 0) {
                pageIndex--;
                listView.onLoadComplete();
            }
            if (adapter.getCount() == 0) {
                mErrorLayout.setErrorType(1);
            }
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            // An empty response while the list is empty shows error type 3; otherwise page 0
            // replaces the list and later pages append.
            if (adapter.getCount() == 0
                    && response.length() == 0)
                mErrorLayout.setErrorType(3);
            else if (pageIndex == 0) {
                adapter.setDataSource(response);
                adapter.notifyDataSetChanged();
                mErrorLayout.setErrorType(4);

                // The user's old page 0 cache rows are deleted and the fresh response is saved as
                // the new page 0 entry.
                new Delete().from(LearningMaterialModel.class)
                        .where("userid = ? and page = ?", AppContext.getUid(), 0)
                        .execute();
                LearningMaterialModel m = new LearningMaterialModel();
                m.page = pageIndex;
                m.data = response.toString();
                m.save();

            } else {
                if (response.length() == 0) ;
                // Appends the new page to the adapter's data and ends the list's load-more state
                // through onLoadComplete.
                adapter.addDataSource(response);
                listView.onLoadComplete();
                mErrorLayout.setErrorType(4);
            }
        }
    };


}
