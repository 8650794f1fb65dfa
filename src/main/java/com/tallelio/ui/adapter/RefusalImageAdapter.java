/*
 * Shows the appeal image paths as thumbnail cells and adds one extra add cell at the end while
 * there are fewer than three paths. Each row view keeps its own OnAddClick and onDeleteClick under
 * keyed tags. Every bind refreshes their position and callback. A tap forwards to the activity's
 * OnCourseItemClickListener with that position.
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

import com.tallelio.ui.activity.RefusalAppealActivity;
import com.tallelio.util.ImageUtil;
import com.evnolor.R;

import java.util.List;

/**
 * 申诉上传适配器
 */
public class RefusalImageAdapter extends BaseAdapter {

    Context con;
    List<String> data;

    /**
     * Passed to the click objects on each bind, so a listener set later only takes effect once
     * rows bind again.
     */
    private RefusalAppealActivity.OnCourseItemClickListener listener;

    public void setOnCourseItemClickListener(RefusalAppealActivity.OnCourseItemClickListener listener) {
        this.listener = listener;
    }


    public RefusalImageAdapter(Context con, List<String> list) {
        this.con = con;
        this.data = list;
    }

    // 图片不足3张时多出一个添加按钮
    @Override
    public int getCount() {
        int len = data.size();
        // Two paths give three cells, with position 2 as the add cell; three paths give three
        // cells and no add cell.
        return len < 3 ? len + 1 : len;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The click objects are kept on the row view under keys equal to the button ids, next to
        // the holder in the plain tag, so a recycled row reuses them instead of creating new
        // listeners.
        OnAddClick add_Click;
        onDeleteClick delete_Click;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(con, R.layout.course_image_adapter_item, null);
            holder.add = (ImageView) convertView.findViewById(R.id.add);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.back = (RelativeLayout) convertView.findViewById(R.id.background);
            convertView.setTag(holder);

            add_Click = new OnAddClick();
            holder.add.setOnClickListener(add_Click);
            convertView.setTag(holder.add.getId(), add_Click);

            delete_Click = new onDeleteClick();
            holder.delete.setOnClickListener(delete_Click);
            convertView.setTag(holder.delete.getId(), delete_Click);
        } else {
            holder = (ViewHolder) convertView.getTag();
            add_Click = (OnAddClick) convertView.getTag(holder.add.getId());
            delete_Click = (onDeleteClick) convertView.getTag(holder.delete.getId());
        }

        // A position at or past the list size is the add cell, which hides the delete button and
        // the image and uses the background colour.
        if (position >= data.size()) {
            holder.add.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.back.setBackgroundResource(R.color.background);
        } else {
            holder.add.setVisibility(View.GONE);
            holder.delete.setVisibility(View.VISIBLE);
            String url = data.get(position);
            // The path is decoded into a 200 by 200 thumbnail on every bind and set as the cell's
            // background, not on the image view.
            Bitmap protraitBitmap = ImageUtil.loadImgThumbnail(url, 200, 200);
            Drawable bd = new BitmapDrawable(con.getResources(), protraitBitmap);
            holder.back.setBackgroundDrawable(bd);
        }

        // Position and callback are set again on every bind because a recycled row's click objects
        // still hold the previous row's values.
        add_Click.setPosition(position);
        add_Click.setCallback(listener);

        delete_Click.setCallback(listener);
        delete_Click.setPosition(position);

        return convertView;
    }

    /**
     * Forwards a delete tap with the position of the bound image.
     */
    static class onDeleteClick extends OnCourseClick {
        @Override
        public void onClick(View v) {
            listener.onDelete(v, position);
        }
    }

    /**
     * Forwards an add tap; on the add cell the position equals the number of images, for example 2
     * when two paths are present.
     */
    static class OnAddClick extends OnCourseClick {
        @Override
        public void onClick(View v) {
            listener.onAdd(v, position);
        }
    }

    /**
     * Base listener that holds the position and callback; its own onClick does nothing, and the
     * two subclasses override it to forward to onAdd or onDelete.
     */
    static class OnCourseClick implements View.OnClickListener {
        public int position;
        public RefusalAppealActivity.OnCourseItemClickListener listener;

        public void setPosition(int position) {
            this.position = position;
        }

        public void setCallback(RefusalAppealActivity.OnCourseItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
        }
    }

    class ViewHolder {
        RelativeLayout back;
        ImageView add, delete, image;
    }
}
