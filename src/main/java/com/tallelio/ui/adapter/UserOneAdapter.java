/*
 * Backs a list of course-progress rows from a list of CourseStateModel items. getView inflates a
 * row or reuses one through the ViewHolder kept in its tag. It then fills the row from the model
 * at that position: avatar, nickname, course name, creation time, a "done/total 分钟" label and a
 * progress bar. The list passed to the constructor is kept by reference, so getCount and getItem
 * reflect whatever it holds when the list view asks.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.db.CourseStateModel;
import com.evnolor.R;

import java.util.List;

import org.kymjs.kjframe.widget.RoundImageView;

public class UserOneAdapter extends BaseAdapter {
    /**
     * Held as passed in, not copied; position indexes straight into it.
     */
    List<CourseStateModel> data;
    private Context con;
    private String index;
    /**
     * Only a scratch reference to the holder of the row being bound; each row keeps its own holder
     * in its tag.
     */
    ViewHolder holder;
    public UserOneAdapter(Context context,String index,List<CourseStateModel> modelList) {
        super();
        this.con=context;
        this.index=index;
        data=modelList;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(con,
                    R.layout.user_one_adapter_item, null);
            holder.image = (RoundImageView) convertView
                    .findViewById(R.id.avatar);
            holder.personName = (TextView) convertView
                    .findViewById(R.id.person_name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.courseName = (TextView) convertView
                    .findViewById(R.id.course_name);
            holder.timeLong = (TextView) convertView.findViewById(R.id.time_long);
            holder.bar = (ProgressBar) convertView
                    .findViewById(R.id.progress_bar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourseStateModel model = data.get(position);
        ImageLoader.getInstance().displayImage(model.getProfile_image_url(),holder.image);
        holder.courseName.setText(model.getCourse_name());
        holder.personName.setText(model.getNickname());
        holder.time.setText(model.getCreated_at());
        String timeing=model.getComplete_time();
        String zTime=model.getLesson_time();
        holder.timeLong.setText(model.getComplete_time()+"/"+model.getLesson_time()+"分钟");
        // Both times are parsed as decimals and truncated to int: "12.7" and "30" give progress 12
        // of max 30, while the label still reads "12.7/30分钟". A null or non-numeric value throws
        // out of getView after the label is set.
        Double ti=Double.parseDouble(timeing);
        Double zti=Double.parseDouble(zTime);
        int sad=new Double(ti).intValue();
        int sdsadsds=new Double(zti).intValue();
        // Max is set before progress because ProgressBar clamps progress to its current max.
        holder.bar.setMax(sdsadsds);
        holder.bar.setProgress(sad);
        return convertView;
    }
    class ViewHolder {
        RoundImageView image;
        TextView courseName;
        TextView personName;
        TextView time;
        TextView timeLong;
        ProgressBar bar;
    }
}
