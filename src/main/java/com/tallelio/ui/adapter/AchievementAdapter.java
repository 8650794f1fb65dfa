/*
 * Each row is drawn from one AchievementModel into a recycled item_achievement view, whose three
 * TextViews are found once and cached in a ViewHolder kept as the view's tag. setData swaps the
 * whole backing list and asks the list to redraw.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallelio.db.AchievementModel;
import com.evnolor.R;

import java.util.List;

/**
 * Rows of the user's achievements: title, time and content. The list may be null until setData.
 */
public class AchievementAdapter extends BaseAdapter {
    private Context con;
    private List<AchievementModel> data;

    public AchievementAdapter(Context context, List<AchievementModel> list) {
        this.con = context;
        this.data = list;
    }

    public void setData(List<AchievementModel> list) {
        this.data = list;
        // Without this call the list keeps the old row count and views until something else makes
        // it redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached to a list before any
        // data exists.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a model when setData reorders or
        // replaces the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when the list has none to recycle; it gets its holder as its tag
        // at once.
        if (convertView == null) {
            convertView = View.inflate(con, R.layout.item_achievement, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.content = (TextView) convertView.findViewById(R.id.txt_content);
            convertView.setTag(holder);
        } else {
            // The cast works because every view this method returns was tagged with a ViewHolder
            // at inflation.
            holder = (ViewHolder) convertView.getTag();
        }
        // All three texts are set on every call, because a recycled view still shows the previous
        // row's values.
        AchievementModel model = data.get(position);
        holder.title.setText(model.getTitle());
        holder.time.setText(model.getTime());
        holder.content.setText(model.getEcontent());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
    }
}
