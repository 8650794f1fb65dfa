/*
 * Each CourseStateModel becomes one recycled item_user_bought view. It shows the buyer's avatar,
 * loaded asynchronously through the shared Universal Image Loader, along with the nickname, course
 * name and purchase time as text. The four views are found once per inflated view and cached in a
 * ViewHolder tag. There is no setter, so the constructor's list is the only data source.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.db.CourseStateModel;
import com.evnolor.R;

import java.util.List;

/**
 * Students who bought a live course: avatar, nickname, course name and purchase time. The list is
 * the caller's, so rows it adds show after notifyDataSetChanged.
 */
public class UserBoughtAdapter extends BaseAdapter {
    private Context con;
    private List<CourseStateModel> data;

    public UserBoughtAdapter(Context context, List<CourseStateModel> list) {
        this.con = context;
        this.data = list;
    }

    @Override
    public int getCount() {
        // The constructor's list must be non-null, because size() is called on it without a check.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the caller inserts or removes rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated and its children looked up only when the list offers none to reuse.
        if (convertView == null) {
            convertView = View.inflate(con, R.layout.item_user_bought, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.person_name);
            holder.courseName = (TextView) convertView.findViewById(R.id.course_name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            // Reused views always come back tagged with the holder set when this method inflated
            // them.
            holder = (ViewHolder) convertView.getTag();
        }
        CourseStateModel model = data.get(position);
        // No options are given, so the loader's global defaults apply to caching and placeholders.
        ImageLoader.getInstance().displayImage(model.getProfile_image_url(), holder.avatar);
        holder.name.setText(model.getNickname());
        holder.courseName.setText(model.getCourse_name());
        // created_at is shown exactly as the model holds it, with no formatting here.
        holder.time.setText(model.getCreated_at());
        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView courseName;
        TextView time;
    }
}
