/*
 * Shows a paged feed of circle posts under a header of recommended posts. A button opens the
 * publish screen, and tapping a post opens its details. The page field is shared state: onResume
 * fetches only while it is 0, load-more raises it and refresh resets it. One shared listHandler
 * reads page when each reply arrives. An object reply fills or appends the feed and rebuilds the
 * header on page 0, while an array reply removes the load-more listener until the next refresh.
 */
package com.tallelio.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseFragment;
import com.tallelio.ui.activity.CircleDetailActivity;
import com.tallelio.ui.activity.CirclePublishActivity;
import com.tallelio.ui.adapter.CircleAdapter;
import com.tallelio.ui.view.EmptyLayout;
import com.tallelio.ui.widget.LoadMoreListView;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainCircleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListView.OnLoadMore {

    CircleAdapter adapter;
    ViewGroup headerView;

    /**
     * Starts at 0 by field default. onResume reloads only while it is still 0.
     */
    int page;
    DisplayImageOptions options;


    @Bind(R.id.swipe_ly)
    SwipeRefreshLayout swRefreshLayout;
    @Bind(R.id.listView)
    LoadMoreListView listView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;

    @Bind(R.id.btn_circle_publish)
    View btnCirclePublish;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_circle;
    }

    @Override
    protected void initView(View view) {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.load_img_error)
                .showImageOnFail(R.mipmap.load_img_error)
                .showImageForEmptyUri(R.mipmap.load_img_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        btnCirclePublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CirclePublishActivity.class);
                startActivity(intent);
            }
        });

        swRefreshLayout.setColorSchemeResources(R.color.lightblue);
        // Pull-to-refresh is enabled again by either success path of listHandler, so a refresh
        // cannot start before the first load succeeds.
        swRefreshLayout.setEnabled(false);

        // The header is inflated once without a parent; each page-0 reply refills its content
        // child with recommend rows.
        headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.circle_header, null);

        listView.addHeaderView(headerView);
        listView.setLoadMoreListen(this);

        adapter = new CircleAdapter(getActivity());
        adapter.setOnItemClickListener(new CircleAdapter.OnItemClickListener() {
            @Override
            public void onClick(JSONObject data) {
                Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
                // The whole post object travels as its JSON string under the key data.
                intent.putExtra("data", data.toString());
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);

        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the error layout retries the same way a pull-to-refresh does.
                onRefresh();
            }
        });
        swRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming reloads only while page is 0. After two load-mores (page 2), coming back keeps
        // the feed as it is.
        if (page == 0) {
            requestData();
        }
    }

    public void requestData() {
        HttpApi.circle.list(getActivity(), page, listHandler);
    }

    @Override
    public void loadMore() {
        page++;
        requestData();
    }

    @Override
    public void onRefresh() {
        // The spinner is shown here because this method is also called from the error layout.
        // Setting the listener again brings back the paging that an array reply may have turned
        // off.
        swRefreshLayout.setRefreshing(true);
        listView.setLoadMoreListen(this);
        page = 0;
        requestData();
    }

    /**
     * Shared by every list request, so each reply is judged by page as it stands when the reply
     * lands, not when the request was sent.
     */
    private final ApiJsonResponse listHandler = new ApiJsonResponse() {
        @Override
        public void onFinish() {
            // Stops the spinner once the request finishes.
            swRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onApiFailure(int code, String msg) {
            // Error type 1 is set only when no rows are shown. page is lowered only above 0: a
            // failing page 3 leaves 2, while a failing page 0 stays 0 so onResume asks again.
            if (adapter.getCount() == 0) {
                mErrorLayout.setErrorType(1);
            }
            if (page > 0) {
                page--;
            }
            listView.onLoadComplete();
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            swRefreshLayout.setEnabled(true);
            JSONArray list = response.optJSONArray("list");

            if (page == 0) {
                adapter.setDataSource(list);

                final ViewGroup contentView = (ViewGroup) headerView.findViewById(R.id.content);
                // Old recommend rows are removed first so repeated refreshes do not stack them.
                contentView.removeAllViews();
                JSONArray recommend = response.optJSONArray("recommend");

                for (int i = 0; i < recommend.length(); i++) {
                    final JSONObject object = recommend.optJSONObject(i);
                    View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.circle_header_recommend_item, null);

                    TextView titleView = (TextView) itemView.findViewById(R.id.txt_title);

                    titleView.setText(object.optString("title"));
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
                            intent.putExtra("data", object.toString());
                            startActivity(intent);
                        }
                    });

                    TextView typeView = (TextView) itemView.findViewById(R.id.txt_type);
                    // Types 1, 2 and 3 each set their own label and tag background; any other type
                    // keeps the item layout's defaults.
                    if (object.optInt("type") == 1) {
                        typeView.setText("热门");
                        typeView.setBackgroundResource(R.drawable.circle_type_tag1);
                    } else if (object.optInt("type") == 2) {
                        typeView.setText("推荐");
                        typeView.setBackgroundResource(R.drawable.circle_type_tag2);
                    } else if (object.optInt("type") == 3) {
                        typeView.setText("置顶");
                        typeView.setBackgroundResource(R.drawable.circle_type_tag3);

                    }
                    contentView.addView(itemView);
                    // Only the last row hides its divider; with three items, that is index 2.
                    if (i == recommend.length() - 1) {
                        itemView.findViewById(R.id.divider).setVisibility(View.GONE);
                    }
                }

            } else {
                adapter.addDataSource(list);
            }
            listView.onLoadComplete();
            mErrorLayout.setErrorType(4);
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            swRefreshLayout.setEnabled(true);
            // Error type 3 needs both an empty feed and an empty array.
            if (adapter.getCount() == 0 && response.length() == 0)
                mErrorLayout.setErrorType(3);
            // Any array reply, empty or not, removes this fragment as the load-more listener.
            if (listView.getLoadMoreListen() != null) {
                // onRefresh sets the listener again, so a pull-to-refresh brings back
                // paging.
                listView.setLoadMoreListen(null);
            }
            listView.onLoadComplete();
        }
    };

}
