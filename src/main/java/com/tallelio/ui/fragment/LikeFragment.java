/*
 * Shows a paged list of posts the user liked, with pull-to-refresh and load-more, and opens a
 * topic's detail screen when a row is tapped. onRefresh and loadMore set pageIndex and call
 * requestData. Every page shares the one likeListHandler, so a reply is judged by pageIndex when
 * it arrives, not by the page it was asked for. The adapter is fed twice: raw JSON rows through
 * addDataSourceJSONArray, which item clicks read back, and LikeModel objects gathered in modelList
 * through setData.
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
import com.tallelio.db.LikeModel;
import com.tallelio.ui.activity.CircleDetailActivity;
import com.tallelio.ui.adapter.LikeAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeFragment extends BaseFragment2
		implements SwipeRefreshLayout.OnRefreshListener,LoadMoreListView.OnLoadMore{

	@Bind(R.id.listView) LoadMoreListView listView;
	@Bind(R.id.SwipeRefreshLayout) SwipeRefreshLayout swip;
	@Bind(R.id.empty_layout) LinearLayout empty_layout;
	LikeAdapter adapter;
	List<LikeModel> modelList = new ArrayList<>();

	/**
	 * A failure on a page above 0 lowers this by one, so the next loadMore retries that page.
	 */
	int pageIndex=0;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_fragment_one;
	}

	@Override
	protected void initView(View rootView) {

		swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		swip.setOnRefreshListener(this);
		listView.setLoadMoreListen(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's topic_id and uid ask for the topic detail. The detail handler
				// passes the whole response as the string extra "data" to CircleDetailActivity.
				JSONObject json = (JSONObject) adapter.getItem(position);
				String topicId=json.optString("topic_id");
				String uid = json.optString("uid");
				HttpApi.circle.circleDetail(getActivity(), uid, topicId, getDetailListener());
			}
		});

		// The request is sent before the adapter is created. likeListHandler calls adapter
		// methods, so its reply must not be handled before the next two lines run.
		requestData();
		adapter = new LikeAdapter(modelList, getActivity());
		listView.setAdapter(adapter);
	}

	public ApiJsonResponse getDetailListener(){
		return new ApiJsonResponse() {
			@Override
			public void onApiSuccess(JSONObject response) {
				Intent intent = new Intent(getActivity(),CircleDetailActivity.class);
				intent.putExtra("data",response.toString());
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
		pageIndex = 0;
		requestData();
	}

	@Override
	public void loadMore() {
		pageIndex++;
		requestData();
	}

	private void requestData() {
		HttpApi.circle.like_list(getActivity(), AppContext.getUid(), pageIndex, 30, likeListHandler);
	}

	/**
	 * The one handler for every page, judged by the current pageIndex.
	 */
	private final ApiJsonResponse likeListHandler=new ApiJsonResponse() {
		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);
			if (modelList.size() == 0) {
				empty_layout.setVisibility(View.VISIBLE);
			}
			if(swip!=null){
				swip.setRefreshing(false);
			}
			// Example: loadMore took pageIndex from 1 to 2 and the request failed, so it goes back
			// to 1 and the footer is stopped.
			if (pageIndex > 0) {
				pageIndex--;
				if(listView!=null){
					listView.onLoadComplete();
				}
			}

		}

		@Override
		public void onApiSuccess(JSONArray response) {
			TLog.log("点赞的列表" + response.toString());

			if (response.length() == 0 && modelList.size() == 0) {
				empty_layout.setVisibility(View.VISIBLE);
			} else {
				empty_layout.setVisibility(View.GONE);
			}

			// Page 0 clears both the models and the adapter's JSON rows, so a refresh replaces the
			// list rather than appending to it.
			if (pageIndex == 0) {
				modelList.clear();
				adapter.setDataJsonArray(new JSONArray());
			}

			// An empty reply stops both the load-more and refresh indicators and passes the
			// current list to the adapter.
			if (response.length() == 0) {
				if(listView!=null ){
                    listView.onLoadComplete();
                }
				if(swip!=null){
					swip.setRefreshing(false);
				}
				AppContext.showToast("没有更多数据");
				adapter.setData(modelList);

			}else{
				adapter.addDataSourceJSONArray(response);
				// Each row becomes a LikeModel; optString yields "" for any missing field.
				for (int i = 0; i < response.length(); i++) {
					JSONObject object = response.optJSONObject(i);
					String uid = object.optString("uid");
					String user_name = object.optString("user_name");
					String image_url = object.optString("image_url");
					String created_at = object.optString("created_at");
					String comment = object.optString("comment");
					String topic_id = object.optString("topic_id");
					String type = object.optString("type");
					String profile_image_url = object.optString("profile_image_url");
					String topic_title = object.optString("topic_title");
					LikeModel model = new LikeModel(uid, user_name, image_url, created_at, comment, topic_id,
							type, profile_image_url, topic_title);

					modelList.add(model);
				}

				// Only the indicator that matches the kind of request is stopped: the spinner for
				// page 0, the footer for later pages.
				if(pageIndex==0){

					if(swip!=null){
						swip.setRefreshing(false);
					}

				}else{
					if(listView!=null){
						listView.onLoadComplete();
					}
				}
                adapter.setData(modelList);
			}
		}
	};
}
