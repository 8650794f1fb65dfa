/*
 * Topics are held in a JSONArray owned by the adapter. setDataSource starts a fresh array, and
 * addDataSource appends to it and refreshes the list. getView reads each field by key with
 * optString, so a missing key shows as empty text. All images share one DisplayImageOptions built
 * in the constructor. It shows load_img_error for an empty URL or a failed load, caches in memory
 * and on disk, decodes to RGB_565 and clears the view before each load.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One user's circle topics from a JSONArray of topic objects. Row clicks are left to the list's
 * own item listeners.
 */
public class FriendCircleAdapter extends BaseAdapter {

    private Context context;
    /**
     * The array starts empty rather than null, so getCount is 0 and is safe to call before any
     * data is set.
     */
    private JSONArray data = new JSONArray();
    private DisplayImageOptions imageOptions;

    public FriendCircleAdapter(Context context) {
        this.context = context;
        // RGB_565 takes two bytes per pixel instead of four. resetViewBeforeLoading clears a
        // recycled ImageView so it does not briefly show the previous topic's picture.
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.load_img_error)
                .showImageOnFail(R.mipmap.load_img_error).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
    }

    public JSONArray getDataSource() {
        // The adapter's own array is returned. A caller that changes it must call
        // notifyDataSetChanged for the list to follow.
        return data;
    }

    /**
     * Replaces the rows with a copy of the given array's objects.
     */
    public void setDataSource(JSONArray array) {
        data = new JSONArray();
        // A fresh array is created first and then filled by addDataSource, so the list is notified
        // once rather than twice.
        addDataSource(array);
    }

    public void addDataSource(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for an element that is not an object. That null is still
            // appended, so it counts as a row, and getView sets no text for it.
            data.put(array.optJSONObject(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        return data.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_circle_list, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.follow = (TextView) convertView.findViewById(R.id.txt_follow);
            holder.like = (TextView) convertView.findViewById(R.id.txt_like);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject obj = data.optJSONObject(position);
        // A null entry skips all binding, so its row keeps whatever a recycled view last showed.
        if (obj != null) {
            holder.title.setText(obj.optString("title"));
            holder.content.setText(obj.optString("content"));
            holder.time.setText(obj.optString("time"));
            // The counts are shown with a suffix, so a follow_count of "12" becomes "12回复". A
            // missing key leaves just the suffix.
            holder.follow.setText(obj.optString("follow_count") + "回复");
            holder.like.setText(obj.optString("like_count") + "赞");
            String url = obj.optString("image_url");
            // optString returns "" for a missing image_url, which hides the image. displayImage
            // still runs, and the empty-URI option puts load_img_error into the hidden view.
            holder.image.setVisibility(url.equals("") ? View.GONE : View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, holder.image, imageOptions);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView title;
        TextView content;
        TextView time;
        TextView follow;
        TextView like;
    }
}
