/*
 * Lists courses, with an image, last update time, lesson length, price and two action buttons per
 * row. getView fills a recycled row from its CourseModel and tags both buttons with the row
 * position. The adapter is the buttons' click listener and uses that tag to find the model. The
 * purchases button stores the course number in AppContext and opens UserOrderedActivity. The
 * take-down button asks for confirmation, sends a state change and drops the row once the server
 * reports success.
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
import com.tallelio.ui.activity.UserOrderedActivity;
import com.tallelio.util.DialogUtil;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class CourseOneAdapter extends BaseAdapter implements View.OnClickListener {

	Context con;
	List<CourseModel> data;

	public CourseOneAdapter(Context con, List<CourseModel> data) {
		super();
		this.con = con;
		this.data = data;
	}

	/**
	 * Row index of the take-down being confirmed; the confirm handler reads it to pick the row.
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

	/**
	 * Holder of the row being bound. It is reassigned on every getView call, so it only has
	 * meaning inside that call.
	 */
	ViewHolder holder;

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(con, R.layout.course_one_adapter_itme, null);
			holder.avatar = (ImageView) view.findViewById(R.id.avatar);
			holder.courseSoldout = (ImageView) view
					.findViewById(R.id.course_soldout);
			holder.courseUserordered = (ImageView) view
					.findViewById(R.id.course_userordered);
			holder.dateTime = (TextView) view.findViewById(R.id.date_time);
			holder.redPiont = (ImageView) view
					.findViewById(R.id.txt_record_unread);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.priceOld = (TextView) view.findViewById(R.id.price_old);
			holder.courseUserordered.setOnClickListener(this);
			holder.courseSoldout.setOnClickListener(this);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Positions are rewritten on every bind because recycled buttons would otherwise keep the
		// index of the row they showed earlier.
		holder.courseUserordered.setTag(position);
		holder.courseSoldout.setTag(position);
		CourseModel model = data.get(position);
		// 图片
		ImageLoader.getInstance().displayImage(model.getImage_url(),
				holder.avatar);
		// 提交时间
		holder.dateTime.setText(model.getUpdated_at());
		// 分钟
		holder.time.setText(model.getLesson_time() + "分钟");
		holder.title.setText(model.getCourse_name());
		// A discount other than the string "0" becomes the price, with the full fee as the
		// struck-through old price. For example, discount 99 and fee 199 show ￥99 and 原价￥199. With
		// discount "0", only the full fee shows and the old-price text is cleared.
		if(!"0".equals(model.getDiscount_fee())){
			holder.price.setText("￥"+model.getDiscount_fee());
		    holder.priceOld.setText("原价￥"+model.getCourse_fee());
		}else{
			holder.priceOld.setText("");
			holder.price.setText("￥"+model.getCourse_fee());
		}
		// 如果有人订阅展示这个按钮
		if (model.getHas_purchase().equals("1")) {
			holder.courseUserordered.setVisibility(View.VISIBLE);
		} else {
			holder.courseUserordered.setVisibility(View.GONE);
		}
		// 如果有新反馈显示这个点
		if ("1".equals(model.getHas_new_course())) {
			holder.redPiont.setVisibility(View.VISIBLE);
		} else {
			holder.redPiont.setVisibility(View.GONE);
		}
		// Adds strike-through to the existing paint flags; it is applied on every bind.
		holder.priceOld.getPaint().setFlags(holder.priceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		return view;
	}

	@Override
	public void onClick(View v) {
		int pos;
		switch (v.getId()) {
		case R.id.course_userordered:
			// The tag is the Integer set in getView, unboxed here.
			pos = (int) v.getTag();
			CourseModel model = data.get(pos);
			// 查看课程完毕
			AppContext.courseNo=model.getCourse_no();
			// Clearing the flag locally and then calling notifyDataSetChanged hides the red dot
			// without reloading the list.
			model.setHas_new_course("0");
			Intent intent = new Intent(con, UserOrderedActivity.class);
			con.startActivity(intent);
			notifyDataSetChanged();
			break;
		case R.id.course_soldout:
			ps = (int) v.getTag();
			DialogUtil.getConfirmDialog(con, "", "确定要下架吗？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The model is looked up when the user confirms, from the row ps names
							// at that moment. It is kept final so the response callback removes
							// that same course.
							final CourseModel courseModel = data.get(ps);
							String coursrNo = courseModel.getCourse_no();
							// State "2" is sent for a take-down. The list only changes after the
							// server answers with success.
							HttpApi.course.changeState(coursrNo, "2",
									new ApiJsonResponse() {
										public void onSuccess(int statusCode, Header[] headers, JSONObject jsonData) {
											super.onSuccess(statusCode, headers, jsonData);
											AppContext.showToast("下架完成");
											// Removing by object rather than by index drops the
											// right course even if the list shifted while the
											// request was pending.
											data.remove(courseModel);
											notifyDataSetChanged();
										}

										// A failed request leaves the row in place and shows
										// nothing.
										public void onApiFailure(int code, String msg) {
										}
									});
							dialog.dismiss();
						}
					}, // 确定下架
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					//取消下架
					}).show();
			break;
		}
	}

	class ViewHolder {
		ImageView avatar;
		ImageView courseSoldout;
		ImageView courseUserordered;
		TextView dateTime;
		ImageView redPiont;
		TextView time;
		TextView title;
		TextView price;
		TextView priceOld;
	}

}
