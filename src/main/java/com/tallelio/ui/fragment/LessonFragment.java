/*
 * Shows a paged list of the user's lessons with pull-to-refresh and load-more, and opens an
 * evaluation screen for a tapped row. initView wires the listeners and makes the first request.
 * onRefresh resets pageIndex to 0 and loadMore raises it, and both go through requestData, which
 * sends that page with a time kept in SharedPreferences. Each request gets its own handler holding
 * its page number: page 0 replaces the adapter data and stores a new time, later pages append, and
 * a reply for a later page that is no longer current is dropped. When the evaluation screen
 * returns, the matching row's JSON is flagged and the list is redrawn.
 */
package com.tallelio.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseFragment2;
import com.tallelio.ui.activity.EvaluationActivity;
import com.tallelio.ui.adapter.LessonListAdapter;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonFragment extends BaseFragment2
		implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

	/**
	 * Used both as the preferences file name and as the key inside that file.
	 */
	public static final String LESSON_TIME = "lessonTime";

	@Bind(R.id.listView) LoadMoreListView listView;
	@Bind(R.id.SwipeRefreshLayout) SwipeRefreshLayout swip;
	@Bind(R.id.empty_layout) LinearLayout empty_layout;
	LessonListAdapter adapter;

	/**
	 * Time sent with every page; it is read only when page 0 is requested, so all later pages
	 * reuse it.
	 */
	String lessonTime;

	/**
	 * Zero-based page of the newest request. loadMore raises it before requesting, and a failed
	 * later page that is still current lowers it again.
	 */
	int pageIndex = 0;

	/** Builds the list handler for one requested page, so its reply is judged by that page. */
	private ApiJsonResponse newListHandler(final int page) {
		return new ApiJsonResponse() {
		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);
			// Page 0 only stops the refresh spinner. A later page stops the load-more footer and,
			// if it is still current, rolls pageIndex back, so the next loadMore asks for the same
			// page again: pageIndex 2 fails, drops to 1, and the next loadMore sends 2.
			if (page == 0) {
				swip.setRefreshing(false);
			} else {
				listView.onLoadComplete();
				if (page == pageIndex) {
					pageIndex--;
				}
			}
			// The empty view replaces the list only when nothing at all is loaded.
			if (adapter.getCount() == 0 && empty_layout != null) {
				empty_layout.setVisibility(View.VISIBLE);
				swip.setVisibility(View.GONE);
			}
		}

		@Override
		public void onApiSuccess(JSONArray response) {
			TLog.log("小明评价状态的查看" + response.toString());
			// A reply for a later page other than the current one is out of date and is dropped.
			if (page != 0 && page != pageIndex) {
				listView.onLoadComplete();
				return;
			}
			// The count is taken before this reply is applied, so the empty view appears only when
			// nothing is loaded and the reply has no rows.
			if (adapter.getCount()==0&&response.length() == 0) {
				empty_layout.setVisibility(View.VISIBLE);
				swip.setVisibility(View.GONE);
			} else {
				empty_layout.setVisibility(View.GONE);
				swip.setVisibility(View.VISIBLE);
				if ( page == 0) {
					pageIndex = 0;
					// Stamped on every page 0 success, so the next refresh sends this
					// new time.
					saveLessonTime();
					adapter.setDataSource(response);
					adapter.notifyDataSetChanged();
					swip.setRefreshing(false);
				} else {
					// An empty later page leaves the list as it is and only shows a short "no more
					// data" toast.
					if (response.length() == 0) {
						Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
					}
					adapter.addDataSource(response);
					listView.onLoadComplete();
				}

			}
		}
	};
	}

	/**
	 *
	 * 保存一个时间，获取这个时间以后的上课 一开始默认为"one" 第一次加载或者刷新时获取当前的时间
	 */
	private void saveLessonTime() {
		// Formats the current time as "yyyy-MM-dd HH:mm:ss" and commits it synchronously under
		// LESSON_TIME in the private (mode 0) file of the same name.
		SimpleDateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");// 设置日期格式
		SharedPreferences preferences = getActivity().getSharedPreferences(
				LESSON_TIME, 0);
		SharedPreferences.Editor editor = preferences.edit();

		String time = df.format(System.currentTimeMillis());
		editor.putString(LESSON_TIME, time);
		editor.commit();
	}



	@Override
	protected int getLayoutId() {
		return R.layout.fragment_fragment_one;
	}

	@Override
	protected void initView(View rootView) {
		swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		swip.setOnRefreshListener(this);
		listView.setLoadMoreListen(this);
		// The adapter must exist before requestData, because both handler callbacks read
		// adapter.getCount().
		adapter = new LessonListAdapter(getActivity());
		adapter.setOnLessonItemClickListener(getOnLessonItemClickListener());
		listView.setAdapter(adapter);
		requestData();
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
		getActivity();
		if (pageIndex == 0) {
			// When no time has been stored yet, the default "one" is used.
			lessonTime = getActivity().getSharedPreferences(LESSON_TIME, 0).getString(LESSON_TIME, "one");
		}
		// While the value is still the default "one", an empty time string is sent. Otherwise the
		// stored time is sent. Both calls pass 0 and a page size of 30.
		if (lessonTime.equals("one")) {
			HttpApi.student.list(getActivity(), "", AppContext.getUid(), 0, pageIndex, 30, newListHandler(pageIndex));
			return;
		}
		HttpApi.student.list(getActivity(), lessonTime, AppContext.getUid(), 0, pageIndex, 30,
			newListHandler(pageIndex));
	}

	private OnLessonItemClickListener getOnLessonItemClickListener() {
		// Copies fields of the tapped row's JSON into extras, including the position so the result
		// can find the row again. It starts the screen with request code 1. A JSON error only
		// prints the trace, and nothing is started.
		return new OnLessonItemClickListener() {
			@Override
			public void onEvalua(View view, int position) {
				TLog.log("上课评价："+position);
				Intent intent = new Intent(getActivity(), EvaluationActivity.class);
				try{
					JSONObject json = adapter.getDataSource().getJSONObject(position);
					TLog.log(json.toString());
					intent.putExtra("chat_id", json.optString("chat_id"));
					intent.putExtra("teacher_uid", json.optString("student_uid"));
					intent.putExtra("lesson_id", json.optString("lesson_id"));
					intent.putExtra("course_name", json.optString("course_name"));
					intent.putExtra("class_type", json.optString("class_type"));
					intent.putExtra("position", position);
					intent.putExtra("index", "lesson");
					intent.putExtra("type",1);
					startActivityForResult(intent,1);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			// A missing "position" extra yields -1 and nothing changes. Otherwise request code 1
			// sets "is_teacher_eval" to "1" and any other code sets "appeal_state" to "1". The row
			// object is changed in place and then redrawn. Errors such as an out-of-range position
			// are printed and ignored.
			int position = data.getIntExtra("position",-1);
			TLog.log("position:"+position);
			if(position!=-1){
				try{
					JSONObject json = (JSONObject) adapter.getDataSource().get(position);
					if(requestCode==1){
						json.put("is_teacher_eval", "1");
					}else{
						json.put("appeal_state","1");
					}
					adapter.notifyDataSetChanged();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Callback the adapter receives through setOnLessonItemClickListener, called with the position
	 * of the row whose evaluate action was used.
	 */
	public interface OnLessonItemClickListener {
		void onEvalua(View view, int position);
	}

	/**
	 * Only shows the failure message; start, finish and success do nothing.
	 */
	private final ApiJsonResponse deleteHandler = new ApiJsonResponse() {
		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);
		}

		@Override
		public void onApiSuccess(JSONArray response) {

		}
	};

}
