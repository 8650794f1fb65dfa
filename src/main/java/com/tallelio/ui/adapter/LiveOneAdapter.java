/*
 * Shows courses as rows with image, times, title and price, striking through the original price
 * when a discount applies. Two icons on each row route clicks to onClick, which finds the course
 * from the position stored in the icon's tag. The purchased icon saves the course number in
 * AppContext, clears the new-course flag and opens UserBoughtActivity. The off-shelf icon asks for
 * confirmation, sends state "2" for the course and removes it from the list once the request
 * succeeds.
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
import com.tallelio.db.LiveModel;
import com.tallelio.ui.activity.UserBoughtActivity;
import com.tallelio.util.DialogUtil;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class LiveOneAdapter extends BaseAdapter implements View.OnClickListener {

	Context con;
	List<LiveModel> data;
	/**
	 * Reassigned on each getView call, so it only refers to the holder of the row bound last.
	 */
	ViewHolder holder;
	/**
	 * Position picked for off-shelf. The confirm callback reads it to pick the course.
	 */
	int ps;

	public LiveOneAdapter(Context con, List<LiveModel> modelList) {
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
			convertView = View.inflate(con, R.layout.course_one_adapter_itme,
					null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.courseSoldout = (ImageView) convertView
					.findViewById(R.id.course_soldout);
			holder.courseUserordered = (ImageView) convertView
					.findViewById(R.id.course_userordered);
			holder.dateTime = (TextView) convertView
					.findViewById(R.id.date_time);
			holder.redPiont = (ImageView) convertView.findViewById(R.id.txt_record_unread);
			
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.priceOld = (TextView) convertView
					.findViewById(R.id.price_old);
			// Listeners are attached once per inflated row; the adapter itself handles both icons
			// and tells them apart by view id.
			holder.courseUserordered.setOnClickListener(this);
			holder.courseSoldout.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Tags are rewritten on every bind because a recycled row may now show another position;
		// without this, a click would act on the course the row showed before.
		holder.courseUserordered.setTag(position);
		holder.courseSoldout.setTag(position);

		LiveModel model = data.get(position);
		ImageLoader.getInstance().displayImage(model.getImageUrl(),
				holder.avatar);

		holder.dateTime.setText(model.getUpdatedAt());
		// substring(10) keeps the end time from its eleventh character on, so with a ten-character
		// date prefix only the time follows the dash. An end time of exactly ten characters gives
		// an empty tail, and a shorter one throws.
		holder.time.setText(model.getLiveStartTime() + "-"
				+ model.getLiveEndTime().substring(10));
		holder.title.setText(model.getCourseName());

		// Only the exact string "0" means no discount; any other value, null included, shows the
		// discount fee with the course fee as the old price.
		if (!"0".equals(model.getDiscountFee())) {

			holder.price.setText("￥" + model.getDiscountFee());
			holder.priceOld.setText("原价￥" + model.getCourseFee());

		} else {
			// Clearing the old price keeps a recycled row from showing the previous course's old
			// price.
			holder.priceOld.setText("");
			holder.price.setText("￥" + model.getCourseFee());
		}

		if (model.getHasPurchase().equals("1")) {
			
			holder.courseUserordered.setVisibility(View.VISIBLE);
		} else {
		
			holder.courseUserordered.setVisibility(View.GONE);
		}

		if("1".equals(model.getHasNewCourse())){
			holder.redPiont.setVisibility(View.VISIBLE);
		}else{
			holder.redPiont.setVisibility(View.GONE);
		}
		// OR-ing the flag on each bind does no harm when it is already set, and in the no-discount
		// case the struck text is empty.
		holder.priceOld.getPaint().setFlags(holder.priceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		return convertView;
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.course_userordered:
			// The tag holds the Integer set in getView, unboxed here.
			int  pos = (int) v.getTag();
			LiveModel model = data.get(pos);
			AppContext.courseNo = model.getCourseNo();
			// Clearing the flag and then calling notifyDataSetChanged below hides the red dot when
			// the list redraws.
			model.setHasNewCourse("0");
			
			Intent intent = new Intent(con, UserBoughtActivity.class);
			con.startActivity(intent);
			
			notifyDataSetChanged();
			break;
			
		case R.id.course_soldout:
			// Kept in the field because the confirm callback runs later and reads it from there.
			ps = (int) v.getTag();
			
			
			DialogUtil.getConfirmDialog(con, "", "确定要下架吗？",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// The model is fixed here, so the success callback removes this object
							// from the list rather than whatever sits at ps when the reply
							// arrives.
							final LiveModel courseModel = data.get(ps);
							String courseNo = courseModel.getCourseNo();

							HttpApi.course.changeState(courseNo, "2",
									new ApiJsonResponse() {

										@Override
										public void onSuccess(int statusCode, Header[] headers,
												JSONObject response) {
											super.onSuccess(statusCode, headers, response);

											AppContext.showToast("下架完成");
											// Removes the course confirmed for this request.
											data.remove(courseModel);

											notifyDataSetChanged();
										}

										// On failure nothing changes: the row stays and no message
										// is shown.
										@Override
										public void onApiFailure(int code, String msg) {

										}
									});
							// The dialog closes as soon as the request is sent, without waiting
							// for the reply.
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
}
