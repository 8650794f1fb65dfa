/*
 * Backs a list of circle posts held as a JSONArray of JSON objects. setDataSource replaces the
 * rows and addDataSource appends more, while getView fills a recycled row with title, user name,
 * time, reply and like counts, content, and an image loaded by Universal Image Loader. Each row
 * view carries a ViewHolder and an OnItemClick object in its tags. Every getView call points that
 * click object at the current row's JSON and at the adapter's listener, so a tap reports that
 * row's data. The listener is copied into click objects only during getView, so it should be set
 * before rows are drawn.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleAdapter extends BaseAdapter {
	
	/**
	 * Holds one row's views, filled by ButterKnife.bind through the generated binder. One instance
	 * is created per inflated row and is reused along with that row.
	 */
	static class ViewHolder { 
		@Bind(R.id.image) ImageView imageView;
		@Bind(R.id.txt_title) TextView titleView;
		@Bind(R.id.txt_content) TextView contentView;
		@Bind(R.id.txt_username) TextView nameView;
		@Bind(R.id.txt_time) TextView timeView;
		@Bind(R.id.txt_follow) TextView followView;
		@Bind(R.id.txt_like) TextView likeView;
		
	    public ViewHolder(View view) {
			ButterKnife.bind(this, view);
	    }
	}

	private LayoutInflater mInflater;
	/**
	 * Each row is a JSON object; getCount, getItem and getView all index into this array directly.
	 */
	protected JSONArray data = new JSONArray();
	public Context context;
	DisplayImageOptions imageOptions;

	public CircleAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The same head placeholder is shown while loading, for an empty URL and on failure.
		// resetViewBeforeLoading clears a recycled ImageView so the previous row's picture does
		// not show while the new one loads.
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.mipmap.head)
				.showImageForEmptyUri(R.mipmap.head).showImageOnLoading(R.mipmap.head)
				.showImageOnFail(R.mipmap.head).showImageForEmptyUri(R.mipmap.head).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns null rather than throwing for an index past the end.
		return data.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}    

	/**
	 * Starts from a new array, so the caller's entries are copied one by one rather than the array
	 * being kept, and then redraws. addDataSource on its own does not notify, so callers that only
	 * append must call notifyDataSetChanged themselves.
	 */
	public void setDataSource(JSONArray json) {
		data = new JSONArray();
		addDataSource(json);
		notifyDataSetChanged();
	}
	
	public JSONArray getDataSource() {
		return data;
	}

	/**
	 * An entry that is not a JSON object comes back from optJSONObject as null and is still
	 * appended, which keeps positions aligned with the input. Returns the adapter's own array, not
	 * a copy.
	 */
	public JSONArray addDataSource(JSONArray json) {
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = json.optJSONObject(i);
			data.put(obj);
		}
		
		return data;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
    	ViewHolder holder;
    	OnItemClick itemClick;
    	 
        // A row is inflated only when there is no view to recycle. The holder and click object are
        // created once here and kept in the row's tags for reuse.
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.item_circle_list, null);

        	holder = new ViewHolder(convertView);
        	convertView.setTag(holder);
        	
        	itemClick = new OnItemClick();
        	convertView.setOnClickListener(itemClick);
        	// The click object is stored under the row's own id as tag key, apart from the holder
        	// in the default tag, so the reuse branch can fetch both.
        	convertView.setTag(convertView.getId(), itemClick);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        	itemClick = (OnItemClick)convertView.getTag(convertView.getId());
        }
        
        // Any exception while filling, such as a null row object at a position that holds no JSON
        // object, is printed, and the row is returned partly filled.
        try {
        	JSONObject obj = data.optJSONObject(position);

        	String title = obj.optString("title");
        	holder.titleView.setText(title);          

        	String name = obj.optString("user_name");
        	holder.nameView.setText(name);           

        	String time = obj.optString("time");
        	holder.timeView.setText(time);
        	
        	// optString turns a missing count into an empty string, so a row without follow_count
        	// shows only the suffix.
        	String follow = obj.optString("follow_count") + "回复";
        	holder.followView.setText(follow);
        	
        	String like = obj.optString("like_count");
        	holder.likeView.setText(like + "赞");           
        	
        	String url = obj.optString("image_url");
        	String content = obj.optString("content");
        	holder.contentView.setText(content);
        	
   		    ImageLoader.getInstance().displayImage(url, holder.imageView, imageOptions);
        	
        	// The shared click object is rebound on every call, so a recycled row never reports
        	// the data of the row it showed before.
        	itemClick.setData(obj);
        	itemClick.setCallback(listener);
        } catch (Exception e) {
        	e.printStackTrace();
        }
       
        return convertView;
    }

    private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		public void onClick(JSONObject json);
	}

	/**
	 * Click handler that is reused along with its row view. It forwards whichever JSON object the
	 * last getView call stored in it.
	 */
	static class OnItemClick implements View.OnClickListener {
		public OnItemClickListener listener;
		public JSONObject data;

		public void setData(JSONObject json) {
			data = json;
		}

		public void setCallback(OnItemClickListener callback) {
			listener = callback;
		}

		@Override
		public void onClick(View v) {
			listener.onClick(data);
		}
	}

}
