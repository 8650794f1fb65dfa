/*
 * Lists courses that can be restored or permanently deleted. getView fills a recycled row and tags
 * both buttons with its position, and onClick uses that tag to find the CourseModel. Restore sends
 * state "4" at once, while permanent delete asks for confirmation and then sends state "5". On
 * success, each request's wrapper from stateHandlerFor finds the model's current index and stores
 * it and the action in ps and indexClick. It then runs the shared stateHandler, which shows the
 * toast and removes that row.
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
import com.tallelio.db.CourseModel;
import com.tallelio.util.DialogUtil;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class CourseThreeAdapter extends BaseAdapter implements View.OnClickListener {

	Context con;
	List<CourseModel> data;
	/**
	 * Records the action whose response is being handled, so the shared stateHandler can pick the toast text.
	 */
	String indexClick;

	public CourseThreeAdapter(Context con, List<CourseModel> data) {
		super();
		this.con = con;
		this.data = data;
	}

	/**
	 * Row index shared by the click path and the response path. It is set from the button tag on
	 * click, then overwritten with the model's current index just before stateHandler reads it.
	 */
	int ps;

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

	ViewHolder holder;

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(con, R.layout.course_three_adapter_itme, null);
			holder.avatar = (ImageView) view.findViewById(R.id.avatar);
			holder.courseRestore = (ImageView) view
					.findViewById(R.id.course_restore);
			holder.courseShiftdelete = (ImageView) view
					.findViewById(R.id.course_shiftdelete);
			holder.dateTime = (TextView) view.findViewById(R.id.date_time);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.priceOld = (TextView) view.findViewById(R.id.price_old);
			holder.courseRestore.setOnClickListener(this);
			holder.courseShiftdelete.setOnClickListener(this);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Rewritten on each bind so a recycled button reports its current row.
		holder.courseRestore.setTag(position);
		holder.courseShiftdelete.setTag(position);
		CourseModel model = data.get(position);
		// 展示图片
		ImageLoader.getInstance().displayImage(model.getImage_url(),
				holder.avatar);
		// 展示时间
		holder.dateTime.setText(model.getUpdated_at());
		// 时长
		holder.time.setText(model.getLesson_time() + "分钟");
		// 标题
		holder.title.setText(model.getCourse_name());
		// 展示价格
		if (!"0".equals(model.getDiscount_fee())) {
			holder.price.setText("￥" + model.getDiscount_fee());
			holder.priceOld.setText("原价￥" + model.getCourse_fee());
		} else {
			holder.priceOld.setText("");
			holder.price.setText("￥" + model.getCourse_fee());
		}
		// 原价显示删除线
		holder.priceOld.getPaint().setFlags(holder.priceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_shiftdelete:
			ps = (Integer) v.getTag();
			// The model is captured at click time, so the confirm handler acts on this course even
			// if the list changes while the dialog is open.
			final CourseModel deleteModel = data.get(ps);
			DialogUtil.getConfirmDialog(con, "", "确定要永久删除课程吗？",
            //彻底删除
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							//彻底删除
							String courseno = deleteModel.getCourse_no();
							HttpApi.course.changeState(courseno, "5",
									stateHandlerFor(deleteModel, "shiftdelete"));
							dialog.dismiss();

						}
					},
					// 取消操作
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break;
		case R.id.course_restore:
			ps = (Integer) v.getTag();
			//还原
			CourseModel courseModel = data.get(ps);
			String courseNo = courseModel.getCourse_no();
			// Restore has no confirmation step, and the row stays until the server reports
			// success.
			HttpApi.course.changeState(courseNo, "4", stateHandlerFor(courseModel, "restore"));
			break;
		}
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

	private final ApiJsonResponse stateHandler = new ApiJsonResponse() {
		public void onSuccess(int statusCode, Header[] headers, JSONObject jsonData) {
			super.onSuccess(statusCode, headers, jsonData);
			if (indexClick.equals("shiftdelete")) {
				AppContext.showToast("彻底删除完成");
			} else if (indexClick.equals("restore")) {
				AppContext.showToast("还原完成");
			}
			// Both actions remove the row at ps, which is set to the request's row when its
			// response arrives.
			data.remove(ps);
			notifyDataSetChanged();
		}

		// Failures leave the list unchanged and show nothing.
		public void onApiFailure(int code, String msg) {
		}
	};

	/**
	 * Binds one request to its own model and action, so the shared stateHandler runs with values
	 * that match this response rather than the latest click.
	 */
	private ApiJsonResponse stateHandlerFor(final CourseModel model, final String action) {
		return new ApiJsonResponse() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonData) {
				// The index is looked up when the response arrives, so it accounts for rows that
				// earlier responses removed. If the model is no longer found in the list, nothing
				// is done.
				int index = data.indexOf(model);
				if (index < 0) {
					return;
				}
				ps = index;
				indexClick = action;
				stateHandler.onSuccess(statusCode, headers, jsonData);
			}

			public void onApiFailure(int code, String msg) {
				stateHandler.onApiFailure(code, msg);
			}
		};
	}

}
