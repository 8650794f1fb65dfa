/*
 * Lists course-state records for the current user and course in a pull-to-refresh list with
 * paging, like UserOneFragment but with type "2" and adapter mode "three". initView wires refresh
 * and load-more, builds the adapter over modelList and fetches page 0. Each reply turns its JSON
 * objects into CourseStateModel rows added to modelList; page 0 clears the list first. Failures
 * show no toast here; they only reset the refresh or load-more state.
 */
package com.tallelio.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseFragment;
import com.tallelio.db.CourseStateModel;
import com.tallelio.ui.adapter.UserOneAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserThreeFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
	UserOneAdapter adapter;
	@Bind(R.id.listView)
	LoadMoreListView listView;
	@Bind(R.id.SwipeRefreshLayout)
	SwipeRefreshLayout swip;
	/**
	 * These are the rows passed to the adapter at creation. The handler fills the list and then
	 * calls notifyDataSetChanged.
	 */
	List<CourseStateModel> modelList = new ArrayList<>();
	/**
	 * Zero-based page. loadMore raises it, and a failed load-more restores it.
	 */
	int pageIndex = 0;

	@Override
	protected void initView(View rootView) {
		swip.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swip.setOnRefreshListener(this);
		listView.setLoadMoreListen(this);

		adapter = new UserOneAdapter(getActivity(), "three", modelList);
		listView.setAdapter(adapter);
		requestData();
	}

	private final ApiJsonResponse listHandler = new ApiJsonResponse() {
		@Override
		public void onApiFailure(int code, String msg) {
			// A failed refresh only stops the spinner. A failed load-more rolls pageIndex back so
			// the same page is requested again.
			if (pageIndex == 0) {
				if(swip!=null){
					swip.setRefreshing(false);
				}
			} else {
				pageIndex--;
				listView.onLoadComplete();
			}
		}

		@Override
		public void onApiSuccess(JSONArray response) {
			TLog.log("课件学习状态"+response.toString());
			int len = response.length();
			// On page 0, clearing first makes a refresh drop earlier pages before the new rows are
			// added.
			if (pageIndex == 0) {
				// 刷新
				modelList.clear();
				if(swip!=null){
					swip.setRefreshing(false);
				}
			} else {
				if (len == 0) {
					Toast.makeText(getActivity(), "没有更多数据", 0).show();
				}
				listView.onLoadComplete();
			}
			// Each entry becomes one model whose fields are read with optString, so missing keys
			// do not throw.
			for(int i = 0; i < len; i++){
				JSONObject jsonObject = response.optJSONObject(i);
				String student_id = jsonObject.optString("student_id");
				String nickname = jsonObject.optString("nickname");
				String profile_image_url = jsonObject.optString("profile_image_url");
				String course_name = jsonObject.optString("course_name");
				String lesson_time = jsonObject.optString("lesson_time");
				String complete_time = jsonObject.optString("complete_time");
				String teaching_way = jsonObject.optString("teaching_way");
				String complete_state = jsonObject.optString("complete_state");
				String created_at = jsonObject.optString("created_at");
				CourseStateModel model = new CourseStateModel(student_id,nickname,profile_image_url,
						course_name,lesson_time,complete_time,teaching_way,complete_state,
						created_at);
				modelList.add(model);
			}
			adapter.notifyDataSetChanged();
		}
	};

	private void requestData() {
		// Fetches 15 rows of page pageIndex for the current user and AppContext.courseNo with type
		// "2".
		HttpApi.course.courseBuyList("", AppContext.getUid(),
				AppContext.courseNo, pageIndex, 15,"2", listHandler);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user_three;
	}


	@Override
	public void loadMore() {
		// During a refresh, a load-more ends at once so a later page is not mixed into the page-0
		// reload.
		if (swip.isRefreshing()) {
			listView.onLoadComplete();
			return;
		}
		pageIndex++;
		requestData();
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		requestData();

	}
}
