/*
 * Each ExperienceModel becomes one recycled item_experience view with two cached TextViews: one
 * for the time range and one for the content. setData replaces the list and triggers a redraw, and
 * a null list shows zero rows.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallelio.db.ExperienceModel;
import com.evnolor.R;

import java.util.List;

/**
 * Rows of the user's experiences: "start - end" and content. The list may be null until setData.
 */
public class ExperienceAdapter extends BaseAdapter {
    private Context con;
    private List<ExperienceModel> data;

    public ExperienceAdapter(Context context, List<ExperienceModel> list) {
        this.con = context;
        this.data = list;
    }

    public void setData(List<ExperienceModel> list) {
        this.data = list;
        // The redraw makes the list call getCount and getView again against the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The null check lets the adapter be created before the data arrives.
        return data == null ? 0 : data.size();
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
        ViewHolder holder;
        // Inflation and the lookup of both TextViews happen only for a new view; later calls reuse
        // the holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(con, R.layout.item_experience, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.content = (TextView) convertView.findViewById(R.id.txt_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExperienceModel model = data.get(position);
        // Start and end are joined with " - ", so "9:00" and "10:00" show as "9:00 - 10:00". A
        // null getter result prints as "null".
        holder.time.setText(model.getStartTime() + " - " + model.getEndTime());
        holder.content.setText(model.getEcontent());
        return convertView;
    }

    class ViewHolder {
        TextView time;
        TextView content;
    }
}
