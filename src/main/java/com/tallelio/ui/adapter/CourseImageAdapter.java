/*
 * Shows course images, one per path in data, as row backgrounds, plus one trailing add slot while
 * there are fewer than five. Each inflated row gets one add and one delete click handler, kept in
 * the row's keyed tags. Every bind points those handlers at the current position and callback, so
 * a click reaches the OnCourseItemClickListener as onAdd or onDelete with the bound position.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tallelio.ui.activity.CourseImageActivity;
import com.tallelio.util.ImageUtil;
import com.evnolor.R;

import java.util.List;

public class CourseImageAdapter extends BaseAdapter {

	Context con;
	List<String> data;
    /**
     * The click handlers receive this listener in each getView, so a listener set after rows are
     * bound only reaches them when they are next bound.
     */
    private CourseImageActivity.OnCourseItemClickListener listener;

    public void setOnCourseItemClickListener(CourseImageActivity.OnCourseItemClickListener listener) {
        this.listener = listener;
    }

	public CourseImageAdapter(Context con, List<String> data) {
		super();
		this.con = con;
		this.data = data;
	}

	/**
	 * Adds the add slot only while there are fewer than five images. For example, 3 paths give 4
	 * rows with position 3 as the add slot, and 5 paths give 5 rows with no add slot.
	 */
	@Override
	public int getCount() {
        int len = data.size();
        return len < 5 ? len+1 : len;
	}

	/**
	 * Reads data directly, so the trailing add slot (position equal to data.size()) has no entry
	 * here.
	 */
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
	public View getView(final int handlerPos, View view, ViewGroup parent) {
        OnAddClick addClick;
        onDeleteClick deleteClick;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(con, R.layout.course_image_adapter_item, null);
			holder.add = (ImageView) view.findViewById(R.id.add);
			holder.delete = (ImageView) view.findViewById(R.id.delete);
            holder.image = (ImageView) view.findViewById(R.id.image);
			holder.back = (RelativeLayout) view.findViewById(R.id.background);
            view.setTag(holder);

            addClick = new OnAddClick();
            holder.add.setOnClickListener(addClick);
            // The handlers are stored in tags keyed by the child view ids, so a recycled row can
            // fetch and retarget them instead of creating new listeners.
            view.setTag(holder.add.getId(), addClick);

            deleteClick = new onDeleteClick();
            holder.delete.setOnClickListener(deleteClick);
            view.setTag(holder.delete.getId(), deleteClick);
		} else {
			holder = (ViewHolder) view.getTag();
            addClick = (OnAddClick) view.getTag(holder.add.getId());
            deleteClick = (onDeleteClick) view.getTag(holder.delete.getId());
		}
        // Positions at or past the end of data are the add slot, which getCount only adds while
        // there are fewer than five images.
        if (handlerPos >= data.size()) {
            holder.add.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.back
                    .setBackgroundResource(R.color.background);
        } else {
            holder.add.setVisibility(View.GONE);
            holder.delete.setVisibility(View.VISIBLE);
            String url = data.get(handlerPos);
            Bitmap protraitBitmap = ImageUtil.loadImgThumbnail(url, 200,
                    200);
            Drawable bd = new BitmapDrawable(con.getResources(),
                    protraitBitmap);
            holder.back.setBackgroundDrawable(bd);
        }
        // The position must be rebound because a recycled row's handlers still hold the position
        // of the row it showed before.
        addClick.setPosition(handlerPos);
        addClick.setCallback(listener);
        deleteClick.setCallback(listener);
        deleteClick.setPosition(handlerPos);
		return view;
	}

	class ViewHolder {
		ImageView add;
		ImageView delete;
        ImageView image;
		RelativeLayout back;
	}

    static class onDeleteClick extends OnCourseClick {
        @Override
        public void onClick(View v) {
            listener.onDelete(v, position);
        }
    }
    static class OnAddClick extends OnCourseClick{
        @Override
        public void onClick(View v) {
            listener.onAdd(v, position);
        }
    }

    /**
     * Base class for the per-row handlers. It holds the position and callback that getView
     * rewrites on each bind, and its own onClick does nothing.
     */
    static class OnCourseClick implements View.OnClickListener {
        public CourseImageActivity.OnCourseItemClickListener listener;
        public int position;
        public void setPosition(int position) {
            this.position = position;
        }
        public void setCallback(CourseImageActivity.OnCourseItemClickListener listener) {
            this.listener = listener;
        }
        @Override
        public void onClick(View v) {

        }
    }
}
