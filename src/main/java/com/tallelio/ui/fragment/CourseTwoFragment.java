/*
 * Shows a paged course list with pull-to-refresh and load-more, asking the course API for 15
 * entries per page and keeping in modelList only the entries whose state is not "9". Resuming,
 * becoming visible and refreshing reload page 0, while load-more moves to the next page;
 * requestData gives each request a handler that remembers its page. The handler compares that page
 * with pageIndex to reset, append, drop a stale reply, or roll back a failed load-more. Tapping a
 * row opens the course details screen with the entry's name and share link.
 */
package com.tallelio.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseFragment;
import com.tallelio.db.CourseModel;
import com.tallelio.ui.activity.CourseDetailsActivity;
import com.tallelio.ui.adapter.CourseTwoAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseTwoFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

	@Bind(R.id.listView)
	LoadMoreListView listView;
	@Bind(R.id.SwipeRefreshLayout)
	SwipeRefreshLayout swip;
	@Bind(R.id.empty_layout)
	LinearLayout empty_layout;
	CourseTwoAdapter adapter;
	/**
	 * The adapter reads this same list, so replies change it in place and then notify the adapter.
	 */
	List<CourseModel> modelList = new ArrayList<>();
	/**
	 * Zero-based page last asked for; handlers compare their own page against it.
	 */
	int pageIndex = 0;

	@Override
	protected void initView(View rootView) {
		swip.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swip.setOnRefreshListener(this);
		listView.setLoadMoreListen(this);
		adapter = new CourseTwoAdapter(getActivity(), modelList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CourseModel model = (CourseModel) adapter.getItem(position);
				Intent intent = new Intent(getActivity(),
						CourseDetailsActivity.class);
				intent.putExtra("name", model.getCourse_name());
				intent.putExtra("url", model.getShare_link());
				startActivity(intent);
			}
		});
	}

	private void requestData() {
		// The handler keeps the page being asked for now, since pageIndex may change before the
		// reply arrives.
		HttpApi.course.courseList("1", AppContext.getUid(), "2", pageIndex,
				15, newListHandler(pageIndex));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume restarts from the first page, besides the reload that runs when the fragment
		// becomes visible.
		pageIndex = 0;
		requestData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			pageIndex = 0;
			requestData();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_course_two;
	}

	@Override
	public void loadMore() {
		// Moves ahead before asking; if that page fails while still current, the failure handler
		// moves pageIndex back by one.
		pageIndex++;
		requestData();
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		requestData();
	}

	/** Builds the courseList handler for one requested page, so its reply is judged by that page. */
	private ApiJsonResponse newListHandler(final int page) {
		return new ApiJsonResponse() {
		public void onApiSuccess(JSONArray response) {
			TLog.log("飞翔课件" + response.toString());
			int len = response.length();
			// A page-0 reply clears the list and resets pageIndex before the loop, so its entries
			// replace what was shown.
			if (page == 0) {
				pageIndex = 0;
				modelList.clear();
				if (swip != null) {
					swip.setRefreshing(false);
				}
			} else {
				// The toast uses the raw reply length, so a page made up only of skipped state "9"
				// entries does not count as empty and shows no toast.
				if (len == 0 && page == pageIndex) {
					Toast.makeText(getActivity(), "没有更多数据",
							Toast.LENGTH_SHORT).show();
				}
				listView.onLoadComplete();
				// A reply for a page other than the current one is out of date and is dropped.
				if (page != pageIndex) {
					return;
				}
			}

			for (int i = 0; i < len; i++) {
				if (empty_layout != null) {
					empty_layout.setVisibility(View.GONE);
				}
				JSONObject jsonObject = response.optJSONObject(i);
				String course_no = jsonObject.optString("course_no");
				String image_url = jsonObject.optString("image_url");
				String course_name = jsonObject.optString("course_name");
				String lesson_time = jsonObject.optString("lesson_time");
				String course_fee = jsonObject.optString("course_fee");
				String discount_fee = jsonObject.optString("discount_fee");
				String state = jsonObject.optString("state");
				String has_purchase = jsonObject.optString("has_purchase");
				String updated_at = jsonObject.optString("updated_at");
				String share_link = jsonObject.optString("share_link");
				String has_new_course = jsonObject.optString("has_new_course");
				// Skipped entries still hide the empty view above, but the check after the loop
				// shows it again if the list ends up with nothing in it.
				if (!"9".equals(state)) {
					CourseModel model = new CourseModel(course_no, image_url,
							course_name, lesson_time, course_fee, discount_fee,
							state, has_purchase, updated_at, share_link,
							has_new_course);
					modelList.add(model);
				}
			}
			adapter.notifyDataSetChanged();
			if (empty_layout != null && modelList.size() == 0) {
				empty_layout.setVisibility(View.VISIBLE);
			}
		}

		public void onApiFailure(int code, String msg) {
			if (page == 0) {
				if (swip != null) {
					swip.setRefreshing(false);
				}
			} else {
				listView.onLoadComplete();
				if (page == pageIndex) {
					// Example: pageIndex 1 becomes 2 on load-more; page 2 fails while still
					// current, so pageIndex drops back to 1; a failure that arrives after a
					// refresh has reset pageIndex to 0 leaves it unchanged.
					pageIndex--;
				}
			}
			if (empty_layout != null && modelList.size() == 0) {
				empty_layout.setVisibility(View.VISIBLE);
			}
		}
	};
	}
}
