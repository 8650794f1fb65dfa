/*
 * Shows one theme's circle posts as a paged list. page counts loaded pages: onResume loads while
 * it is 0, loadMore increments it, and onRefresh and a PublicCircleEvent reset it to 0.
 * requestData sends page with themeId and the uid to HttpApi. The shared handler replaces the
 * adapter's rows for page 0, appends them otherwise, and steps page back on failure so the same
 * page is retried. Tapping a row opens CircleDetailActivity with the post's JSON as the "data"
 * extra.
 */
package com.tallelio.ui.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Bind;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseFragment;
import com.tallelio.event.PublicCircleEvent;
import com.tallelio.ui.activity.CircleDetailActivity;
import com.tallelio.ui.view.EmptyLayout;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.AppUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleTabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    /**
     * Set only by getInstance; a fragment made with the bare constructor sends a null theme.
     */
    private String themeId;
    /**
     * Index of the last requested page, starting at 0.
     */
    int page;
    SwipeRefreshLayout swRefreshLayout;
    DisplayImageOptions options;

    @Bind(R.id.listView)
    LoadMoreListView listView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;

    CircleAdapter adapter;

    public CircleTabFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_tab;
    }

    @Override
    protected void initView(View rootView) {
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        AppUtil.umengEvent(getActivity(), "umeng_follow_index");
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.load_img_error)
                .showImageOnFail(R.mipmap.load_img_error)
                .showImageForEmptyUri(R.mipmap.load_img_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        swRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_ly);
        swRefreshLayout.setColorSchemeResources(R.color.lightblue);
        // Pull-to-refresh stays off until the first successful load enables it.
        swRefreshLayout.setEnabled(false);
        listView.setLoadMoreListen(this);

        adapter = new CircleAdapter(getActivity());
        adapter.setOnItemClickListener(new CircleAdapter.OnItemClickListener() {
            @Override
            public void onClick(JSONObject data) {
                Intent intent = new Intent(getActivity(),CircleDetailActivity.class);
                intent.putExtra("data",data.toString());
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
        // Tapping the error layout retries from page 0.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        swRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only while on page 0, so returning to the screen after paging keeps the loaded
        // rows, while each resume on page 0 reloads the first page.
        if (page == 0) {
            requestData();
        }
    }

    public static CircleTabFragment getInstance(String themeId){
        CircleTabFragment fragment = new CircleTabFragment();
        fragment.themeId = themeId;
        return fragment;
    }

    public void requestData() {
        // The response arrives in circleNewListHandler, which reads page at that time to decide
        // between replace and append.
        HttpApi.circle.circleNewList(getContext(), AppContext.getUid(), themeId, page, circleNewListHandler);
        // Looks up the refresh layout again if it is still null.
        if (swRefreshLayout == null) {
            swRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_ly);
        }
    }

    /**
     * Reads the clicked view's tag as a String and forwards it as the "data" extra; index is only
     * logged.
     */
    public View.OnClickListener getRecommentClickListener(final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TLog.log("index====" + index);
                Intent intent = new Intent(getActivity(),CircleDetailActivity.class);
                String data = (String) view.getTag();
                intent.putExtra("data",data);
                startActivity(intent);
            }
        };
    }

    private final ApiJsonResponse circleNewListHandler = new ApiJsonResponse() {
        @Override
        public void onFinish() {
            if (swRefreshLayout != null) {
                swRefreshLayout.setRefreshing(false);
            }

        }

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
            // Undoes the increment from loadMore: if loading page 2 fails, page returns to 1 and
            // the next loadMore asks for 2 again. Page 0 stays at 0.
            if (page > 0) {
                page--;
            }
            if (listView != null) {
                listView.onLoadComplete();
            }
            // The error state is shown only when no rows are loaded; a failed page on top of
            // loaded rows just shows the toast.
            if (adapter.getCount() == 0 && mErrorLayout != null) {
                mErrorLayout.setErrorType(1);
            }
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("圈子新数据JSONArray" + response.toString());
            if (swRefreshLayout != null) {
                swRefreshLayout.setEnabled(true);
            }
            // Page 0 replaces all rows; later pages are appended and need the explicit notify,
            // since addDataSource does not refresh.
            if (page == 0) {
                if (swRefreshLayout != null) {
                    swRefreshLayout.setRefreshing(false);
                }
                adapter.setDataSource(response);
            } else {
                adapter.addDataSource(response);
                adapter.notifyDataSetChanged();
            }
            if (listView != null) {
                listView.onLoadComplete();
            }
            if (mErrorLayout != null) {
                mErrorLayout.setErrorType(4);
            }
        }
    };

    @Override
    public void loadMore() {
        page++;
        requestData();
    }

    @Override
    public void onRefresh() {
        if (swRefreshLayout != null) {
            swRefreshLayout.setRefreshing(true);
        }
        page = 0;
        requestData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread for each PublicCircleEvent and reloads from page 0.
     */
    public void onEventMainThread(PublicCircleEvent event){
        TLog.log("PublicCircleEvent======");
        onRefresh();
    }
}
