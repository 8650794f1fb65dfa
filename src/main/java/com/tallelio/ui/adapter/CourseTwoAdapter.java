/*
 * Lists courses with their review status and the buttons each course's state allows. getView maps
 * the model's state string to visible buttons and tags each button with the row position, and
 * onClick reads that tag to find the CourseModel. Delete and cancel ask for confirmation before
 * sending a state change, putaway sends one at once, and edit opens CoursePublicationActivity.
 * Putaway and cancel share stateHandler, which learns what finished from indexClick and
 * courseModel, so those fields are written before each such request is sent.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.tallelio.ui.activity.CoursePublicationActivity;
import com.tallelio.util.DialogUtil;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class CourseTwoAdapter extends BaseAdapter implements View.OnClickListener {

	Context con;
	List<CourseModel> data;
	/**
	 * Action name that stateHandler reads to choose the toast. The value "cencal" must match in
	 * both places.
	 */
	String indexClick;
	/**
	 * Course whose review is being cancelled. stateHandler changes its state locally when the
	 * cancel succeeds.
	 */
	CourseModel courseModel;

	public CourseTwoAdapter(Context con, List<CourseModel> data) {
		super();
		this.con = con;
		this.data = data;
	}

	/**
	 * Row index from the clicked button's tag. The delete and cancel confirm handlers read it when
	 * the user confirms.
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
			view = View.inflate(con, R.layout.course_two_adapter_itme, null);
			holder.avatar = (ImageView) view.findViewById(R.id.avatar);
			holder.courseDelete = (ImageView) view
					.findViewById(R.id.course_delete);
			holder.courseEdit = (ImageView) view.findViewById(R.id.course_edit);
			holder.coursePutaway = (ImageView) view
					.findViewById(R.id.course_putaway);
			holder.courseCancel = (ImageView) view
					.findViewById(R.id.course_cancel);
			holder.dateTime = (TextView) view.findViewById(R.id.date_time);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.priceOld = (TextView) view.findViewById(R.id.price_old);
			holder.status = (TextView) view.findViewById(R.id.status);
			holder.courseDelete.setOnClickListener(this);
			holder.coursePutaway.setOnClickListener(this);
			holder.courseEdit.setOnClickListener(this);
			holder.courseCancel.setOnClickListener(this);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Rewritten on each bind so recycled buttons report their current row.
		holder.courseDelete.setTag(position);
		holder.courseCancel.setTag(position);
		holder.coursePutaway.setTag(position);
		holder.courseEdit.setTag(position);
		CourseModel model = data.get(position);
		// 展示图片
		ImageLoader.getInstance().displayImage(model.getImage_url(),
				holder.avatar);
		// 提交时间
		holder.dateTime.setText(model.getUpdated_at());
		// 分钟
		holder.time.setText(model.getLesson_time() + "分钟");
		if (!"0".equals(model.getDiscount_fee())) {
			holder.price.setText("￥" + model.getDiscount_fee());
			holder.priceOld.setText("原价￥" + model.getCourse_fee());
		} else {
			holder.priceOld.setText("");
			holder.price.setText("￥" + model.getCourse_fee());
		}
		// 标题
		holder.title.setText(model.getCourse_name());
		// 状态
		String state = model.getState();
		// State "0" (under review) allows only cancel. State "1" (review failed) allows delete and
		// edit. States "2" and "3" allow delete, edit and putaway, and hide the status label.
		if ("0".equals(state)) {
			// 审核中
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText("审核中");
			holder.courseCancel.setVisibility(View.VISIBLE);
			holder.status.setTextColor(con.getResources().getColor(
					R.color.shenhezhong));
			holder.courseDelete.setVisibility(View.GONE);
			holder.courseEdit.setVisibility(View.GONE);
			holder.coursePutaway.setVisibility(View.GONE);

		} else if ("1".equals(state)) {
			// 未通过
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText("审核失败");
			holder.courseCancel.setVisibility(View.GONE);
			holder.status.setTextColor(con.getResources().getColor(
					R.color.shenheshibai));
			holder.courseDelete.setVisibility(View.VISIBLE);
			holder.courseEdit.setVisibility(View.VISIBLE);
			holder.coursePutaway.setVisibility(View.GONE);
		} else if ("2".equals(state) || "3".equals(state)) {
			holder.status.setVisibility(View.GONE);
			holder.courseCancel.setVisibility(View.GONE);
			holder.courseDelete.setVisibility(View.VISIBLE);
			holder.courseEdit.setVisibility(View.VISIBLE);
			holder.coursePutaway.setVisibility(View.VISIBLE);
		}
		holder.priceOld.getPaint().setFlags(holder.priceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_delete:
			ps = (Integer) v.getTag();
			DialogUtil.getConfirmDialog(con, "", "确定要删除吗？",
					new DialogInterface.OnClickListener() {
						// 确定操作
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The model is read when the user confirms, from the row ps names at
							// that moment. It is kept final for the response callback.
							final CourseModel model = data.get(ps);
							String cousreNo = model.getCourse_no();
							// State "3" is sent for delete, and the row is removed only after the
							// server reports success.
							HttpApi.course.changeState(cousreNo, "3",
									new ApiJsonResponse() {
										public void onSuccess(int statusCode, Header[] headers, JSONObject jsonData) {
											super.onSuccess(statusCode, headers, jsonData);
											AppContext.showToast("删除完成");
											// Removing by object keeps the right course even if
											// indexes shifted while the request was pending.
											data.remove(model);
											CourseTwoAdapter.this.notifyDataSetChanged();
										}

										public void onApiFailure(int code, String msg) {
										}
									});

							dialog.dismiss();
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}//取消本次删除
					).show();
			break;
		case R.id.course_edit:
			ps = (Integer) v.getTag();
			// 修改点击操作查看courseNo
			CourseModel m = data.get(ps);
			String course = m.getCourse_no();
			Intent intent = new Intent(con, CoursePublicationActivity.class);
			// The edit screen receives the course number and the marker "course" as string extras.
			intent.putExtra("courseNo", course);
			intent.putExtra("index", "course");
			con.startActivity(intent);
			break;
		case R.id.course_putaway:
			// indexClick is set before the request so stateHandler picks the putaway toast. The
			// model's local state is not changed; the list is only redrawn.
			indexClick = "putaway";
			ps = (Integer) v.getTag();
			// 上架

			CourseModel model = data.get(ps);
			String courseno = model.getCourse_no();
			HttpApi.course.changeState(courseno, "1", stateHandler);
			break;
		// 取消操作
		case R.id.course_cancel:
			ps = (Integer) v.getTag();
			DialogUtil.getConfirmDialog(con, "", "确定要取消吗？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Set inside the confirm handler rather than on click, so dismissing
							// the dialog leaves indexClick as it was.
							indexClick = "cencal";
							courseModel = data.get(ps);
							String indexNo=courseModel.getCourse_no();
							HttpApi.course.changeState(indexNo, "0", stateHandler);
							dialog.dismiss();
						}
					},
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break;
		}
	}

	class ViewHolder {
		ImageView avatar;
		ImageView courseCancel;
		ImageView courseDelete;
		ImageView courseEdit;
		ImageView coursePutaway;
		TextView dateTime;
		TextView time;
		TextView title;
		TextView price;
		TextView priceOld;
		TextView status;
	}

	private final ApiJsonResponse stateHandler = new ApiJsonResponse() {
		public void onSuccess(int statusCode, Header[] headers, JSONObject jsonData) {
			super.onSuccess(statusCode, headers, jsonData);
			// indexClick and courseModel are read when the response arrives, so they reflect the
			// latest putaway or cancel started.
			if (indexClick.equals("putaway")) {
				AppContext.showToast("上架完成");
			} else if (indexClick.equals("cencal")) {
				AppContext.showToast("审核已取消");
				// The row is marked locally with state "1" after a cancel. The redraw then shows
				// the review-failed label with the delete and edit buttons.
				courseModel.setState("1");
			}
			notifyDataSetChanged();
		}

		// Failures leave the list and the model unchanged.
		public void onApiFailure(int code, String msg) {
		}
	};

}
