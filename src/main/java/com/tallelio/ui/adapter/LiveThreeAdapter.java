/*
 * Shows courses with restore and permanent-delete icons, binding rows the same way as the other
 * course adapters. Restore sends state "4" at once, while delete asks for confirmation first and
 * sends state "5". Each request gets a handler from stateHandlerFor, which on success finds the
 * course's current index and stores it in ps and the action in indexClick. It then runs the shared
 * stateHandler, which shows a toast, removes row ps and refreshes. After a delete, stateHandler
 * also requests the publish limit, and checkPublishHandler stores the reply's data field in
 * AppContext.liveLimit.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.db.LiveModel;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class LiveThreeAdapter extends BaseAdapter implements View.OnClickListener {

	Context con;
	List<LiveModel> data;
	ViewHolder holder;
	/**
	 * Set by each click and set again by stateHandlerFor just before stateHandler reads it.
	 */
	int ps;
	/**
	 * Null until the first successful reply; stateHandler calls equals on it, so stateHandlerFor
	 * must set it first.
	 */
	String indexClick;

	public LiveThreeAdapter(Context con, List<LiveModel> modelList) {
		this.con = con;
		this.data = modelList;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = View.inflate(con, R.layout.course_three_adapter_itme,
					null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.courseRestore = (ImageView) convertView
					.findViewById(R.id.course_restore);
			holder.courseShiftdelete = (ImageView) convertView
					.findViewById(R.id.course_shiftdelete);

			holder.dateTime = (TextView) convertView
					.findViewById(R.id.date_time);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.priceOld = (TextView) convertView
					.findViewById(R.id.price_old);
			holder.courseRestore.setOnClickListener(this);
			holder.courseShiftdelete.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Tags are rewritten on every bind so a recycled row's icons point at the position it now
		// shows.
		holder.courseRestore.setTag(position);
		holder.courseShiftdelete.setTag(position);

		LiveModel model = data.get(position);
		ImageLoader.getInstance().displayImage(model.getImageUrl(),
				holder.avatar);

		holder.dateTime.setText(model.getUpdatedAt());
		// As in the other course rows, substring(10) drops the first ten characters of the end
		// time and throws if the string is shorter.
		holder.time.setText(model.getLiveStartTime() + "-"
				+ model.getLiveEndTime().substring(10));
		holder.title.setText(model.getCourseName());

		// Only the string "0" means no discount; any other value shows the discount fee with the
		// course fee struck through.
		if (!"0".equals(model.getDiscountFee())) {

			holder.price.setText("￥" + model.getDiscountFee());
			holder.priceOld.setText("原价￥" + model.getCourseFee());

		} else {
			// Cleared so a recycled row does not keep the previous course's old price.
			holder.priceOld.setText("");
			holder.price.setText("￥" + model.getCourseFee());
		}

		holder.priceOld.getPaint().setFlags(holder.priceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		ImageView courseRestore;
		ImageView courseShiftdelete;
		TextView dateTime;
		TextView time;
		TextView title;
		TextView price;
		TextView priceOld;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_restore:
			// Restore needs no confirmation and is sent right away; the row to remove is looked up
			// again when the reply comes.
			ps = (int) v.getTag();
			LiveModel courseModel = data.get(ps);
			String courseNo = courseModel.getCourseNo();

			HttpApi.course
					.changeState(courseNo, "4", stateHandlerFor(courseModel, "restore"));

			break;
		case R.id.course_shiftdelete:
			// Stored for the confirm callback, which reads the course from it.
			ps = (int) v.getTag();
			DialogUtil.getConfirmDialog(con, "", "确定要永久删除课程吗？",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							LiveModel model = data.get(ps);
							String courseno = model.getCourseNo();

							HttpApi.course.changeState(courseno, "5",
									stateHandlerFor(model, "shiftdelete"));
							dialog.dismiss();
						}

					}, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					}).show();

			break;

		}

	}

	/**
	 * Used only through the wrappers from stateHandlerFor, which set ps and indexClick immediately
	 * before calling it.
	 */
	private final ApiJsonResponse stateHandler = new ApiJsonResponse() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);

			if (indexClick.equals("shiftdelete")) {

				// checkPublish runs asynchronously; the limit is stored later by
				// checkPublishHandler.
				HttpApi.teacher.checkPublish(con, AppContext.getUid(), checkPublishHandler);
				AppContext.showToast("彻底删除完成");
			}else if(indexClick.equals("restore")){
				
				AppContext.showToast("还原完成");
			}
			// The row is removed after either action succeeds, using ps, which stateHandlerFor sets
			// to the request's row when the reply arrives.
			data.remove(ps);

			notifyDataSetChanged();
		}

		@Override
		public void onApiFailure(int code, String msg) {

		}

	};
	
	/**
	 * Wraps one request with its course and action. Looking the course up with indexOf at reply
	 * time keeps the index right after other removals. For example, if the course was at 3 when
	 * clicked and row 1 was removed meanwhile, indexOf gives 2 and row 2 is removed. If the course
	 * is no longer in the list, the reply is ignored.
	 */
	private ApiJsonResponse stateHandlerFor(final LiveModel model, final String action) {
		return new ApiJsonResponse() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				int index = data.indexOf(model);
				if (index < 0) {
					return;
				}
				ps = index;
				indexClick = action;
				stateHandler.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onApiFailure(int code, String msg) {
				// Failures are passed on to stateHandler, whose failure handler does nothing, so
				// the row stays.
				stateHandler.onApiFailure(code, msg);
			}
		};
	}

	private final ApiJsonResponse checkPublishHandler = new ApiJsonResponse() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);

			TLog.log("直播限制" + response.toString());

			// optString returns an empty string when the reply has no data field.
			String count = response.optString("data");
			
			// Stored as the raw string in the shared AppContext field.
			AppContext.liveLimit = count;
			

		}

		@Override
		public void onApiFailure(int code, String msg) {
		}
	};
}
