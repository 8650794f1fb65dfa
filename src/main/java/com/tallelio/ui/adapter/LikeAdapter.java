/*
 * Binds a list of like records to notification rows. Each inflated row is reused through a view
 * holder kept in its tag. Each bind loads the avatar through the shared image loader and sets the
 * name, time, comment and an HTML sentence around the topic title.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.db.LikeModel;
import com.evnolor.R;

import java.util.List;

import org.json.JSONArray;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * List adapter for like notifications. Rows are built from data, but getItem reads jsonArray,
 * which is filled through addDataSourceJSONArray and reset through setDataJsonArray.
 */
public class LikeAdapter extends BaseAdapter {

	/**
	 * Backs both getCount and getView, so it must be non-null, and the row count is its size.
	 */
	List<LikeModel> data;
	Context context;
	/**
	 * Reassigned on every getView call, so it only points at the holder of the row bound last.
	 */
	ViewHolder holder;
	/**
	 * Starts empty so that addDataSourceJSONArray can append before any setDataJsonArray call.
	 */
	JSONArray jsonArray = new JSONArray();

	public LikeAdapter(List<LikeModel> array, Context con) {
		data = array;
		context = con;
	}

	public void setDataJsonArray(JSONArray array) {
		jsonArray = array;
		notifyDataSetChanged();
	}

	/**
	 * Appends each element of the given array to jsonArray and returns that same accumulated
	 * array; for example, 2 stored entries plus 3 given makes 5. It does not call
	 * notifyDataSetChanged, and getCount still follows data.
	 */
	public JSONArray addDataSourceJSONArray(JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			jsonArray.put(array.optJSONObject(i));
		}
		return jsonArray;
	}

	public void setData(List<LikeModel> array) {
		data = array;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return jsonArray.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a new row is inflated and searched for its children; a recycled row already carries
		// its holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.follow_me_notification_itme, null);
			holder.name = (TextView) convertView.findViewById(R.id.name_text);
			holder.replyText = (TextView) convertView.findViewById(R.id.reply_text);
			holder.time = (TextView) convertView.findViewById(R.id.time_text);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.content_sound = (RelativeLayout) convertView
					.findViewById(R.id.content_sound);
			holder.ima = (RoundImageView) convertView
					.findViewById(R.id.img_avatar);
			holder.chat_item_text_time = (TextView) convertView
					.findViewById(R.id.chat_item_text_time);
			holder.chat_item_sound_icon = (ImageView) convertView
					.findViewById(R.id.chat_item_sound_icon);
			// The sound block is hidden once when the row is inflated, and getView never shows it
			// again.
			holder.content_sound.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LikeModel model = data.get(position);

		ImageLoader.getInstance().displayImage(model.getProfileImageUrl(),
				holder.ima);

		// Html.fromHtml turns the font tag into a styled span, so the topic title shows in dark
		// grey inside the fixed sentence.
		String textStr = "在\" <font color=\"#3C3C3C\">"+model.getTopicTitle()+"</font>\"文章中给你点了个赞";
		holder.content.setText(Html.fromHtml(textStr));

		holder.name.setText(model.getName());
		holder.time.setText(model.getCreatedAt());
		holder.replyText.setText(model.getComment());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView replyText;
		TextView time;
		TextView content;
		RelativeLayout content_sound;
		RoundImageView ima;
		TextView chat_item_text_time;
		ImageView chat_item_sound_icon;

	}
}
