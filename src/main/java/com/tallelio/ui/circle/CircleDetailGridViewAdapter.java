/*
 * Each grid cell is an item_circle_detail_grid view whose ImageView loads one URL from the
 * caller's list through the shared image loader. No ViewHolder is kept, so the ImageView is looked
 * up on every call. The options show load_img_error while loading, for an empty URL and on
 * failure, and cache in memory and on disk as RGB_565.
 */
package com.tallelio.ui.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnolor.R;

import java.util.List;

/**
 * The pictures of a circle topic in its detail grid, one square cell per URL of the caller's list.
 */
public class CircleDetailGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;
    private DisplayImageOptions imageOptions;

    public CircleDetailGridViewAdapter(Context context, List<String> list) {
        this.context = context;
        this.data = list;
        // showImageOnLoading puts the placeholder in at once, so a reused cell never keeps the
        // previous picture while the new one loads.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.load_img_error)
                .showImageForEmptyUri(R.mipmap.load_img_error).showImageOnFail(R.mipmap.load_img_error)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // The caller's list must be non-null. It is read live, so its changes show after
        // notifyDataSetChanged.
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
        // Only a new cell is inflated; a reused cell keeps its layout, and only its image is
        // replaced.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_circle_detail_grid, null);
        }
        // The lookup runs for new and reused cells alike, since no tag caches the ImageView.
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        ImageLoader.getInstance().displayImage(data.get(position), image, imageOptions);
        return convertView;
    }
}
