/*
 * Lists course materials from a JSONArray of objects, one row per object. setDataSource replaces
 * the array and addDataSource appends to it, and both notify the list. getView reuses the
 * ViewHolder kept in the row tag, shows the title and the picture loaded by the shared
 * ImageLoader, and shows a size only for items whose type is 2.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.ui.widget.CircleProgress;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonMaterialAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount returns 0 before data arrives; setDataSource later stores the
	 * caller's array itself.
	 */
	protected JSONArray data = new JSONArray();
	private LayoutInflater mInflater;
	public Context context;

	public LessonMaterialAdapter(Context context) {
		super();
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDataSource(JSONArray list) {
		data = list;
		this.notifyDataSetChanged();
	}

	/**
	 * An empty list returns without notifying. If an element is not a JSON object, appending stops
	 * at that index, the earlier elements stay, and no notification is sent.
	 */
	public void addDataSource(JSONArray list) {
		if (list.length() == 0) {
			return;
		}
		if (data == null) {
			setDataSource(list);
		} else {
			try {
				for (int i = 0; i < list.length(); i++) {
					data.put(list.getJSONObject(i));
				}
				this.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public JSONArray getDataSource() {
		return data;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_material_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject json = data.optJSONObject(position);
		
		String name = json.optString("name");
		
		String title = json.optString("title");
		holder.titleView.setText(title);
		
		String time = json.optString("created_at");
		ImageLoader imageLoader = ImageLoader.getInstance();
		String picture_url = json.optString("picture_url");
		imageLoader.displayImage(picture_url, holder.iconView);
		
		// optInt gives 0 for a missing type, which hides the size.
		int content_type = json.optInt("type");
		try {
			if (content_type==2) {
				holder.sizeView.setVisibility(View.VISIBLE);
				// The content field holds JSON as a string and must be parsed again to reach
				// file_size. If it does not parse, the exception is caught and printed after
				// sizeView was already made visible.
				JSONObject object=new JSONObject(json.optString("content"));
				long file_size = object.optLong("file_size");
				// Shown in whole kilobytes by integer division, so 5000 bytes gives "4kb". A
				// missing file_size reads as 0 and shows "0kb".
				holder.sizeView.setText(file_size / 1024 + "kb");
			}else {
				holder.sizeView.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder {

		@Bind(R.id.txt_title)
		TextView titleView;

		@Bind(R.id.txt_size)
		TextView sizeView;

		@Bind(R.id.icon_file)
		ImageView iconView;

		@Bind(R.id.img_download)
		ImageView downView;
		
		@Bind(R.id.progress_bar)
		CircleProgress progress;
		
		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
