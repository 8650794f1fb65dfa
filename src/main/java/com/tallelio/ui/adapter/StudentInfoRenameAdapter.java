/*
 * Shows one RenameModel as a single row. The row shows the level and vocabulary when both are
 * present and a fallback text otherwise, followed by the last time and one tag for each
 * comma-separated course. setData replaces the model and refreshes the view. getCount returns 0
 * until a model is set, so getView only runs when data is present.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelio.db.RenameModel;
import com.evnolor.R;
import com.wefika.flowlayout.FlowLayout;

public class StudentInfoRenameAdapter extends BaseAdapter {

    Context ctn;
    RenameModel data;


    @Override
    public int getCount() {
        return data == null ? 0 : 1;
    }

    public StudentInfoRenameAdapter(Context ctn) {
        this.ctn = ctn;

    }

    public void setData(RenameModel list) {
        this.data = list;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The holder is set only when a row is inflated and is never stored as a tag, so a recycled
     * view is bound through whatever views this field last pointed to.
     */
    ViewHodel hodel = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(ctn, R.layout.student_info_rename_layout, null);
            hodel = new ViewHodel();
            hodel.oneText = (TextView) convertView.findViewById(R.id.one_textView);
            hodel.twoText = (TextView) convertView.findViewById(R.id.two_textView);
            hodel.threeText = (TextView) convertView.findViewById(R.id.three_textView);
            hodel.timeText = (TextView) convertView.findViewById(R.id.time_text);
            hodel.oneLayout = (LinearLayout) convertView.findViewById(R.id.one_layout);
            hodel.fy_tags = (FlowLayout) convertView.findViewById(R.id.fy_tags);
        }
        // getLevelString and getVocabulary must not return null because equals is called on their
        // results; the same holds for getCourses below.
        if (!data.getLevelString().equals("") && !data.getVocabulary().equals("")) {
            hodel.oneLayout.setVisibility(View.VISIBLE);
            hodel.threeText.setVisibility(View.GONE);
            hodel.oneText.setText(data.getLevelString());
            hodel.twoText.setText(data.getVocabulary());
        } else {
            hodel.oneLayout.setVisibility(View.GONE);
            hodel.threeText.setVisibility(View.VISIBLE);
        }
        hodel.timeText.setText(data.getLastTime());
        String courseData = data.getCourses();
        // Courses are comma-separated, and each part becomes one tag, so "a,b" gives two tags. Old
        // tags are removed first so a rebind neither duplicates nor keeps them.
        hodel.fy_tags.removeAllViews();
        if (!courseData.equals("")) {
            // String.split drops trailing empty strings, so "a,b," still gives two tags, while
            // "a,,b" gives an empty tag in the middle.
            String[] split = courseData.split(",");
            // All tags share one params object with 10-pixel margins on every side; the params are
            // set explicitly because each tag is inflated without a parent.
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            for (int i = 0; i < split.length; i++) {
                CheckBox rb = (CheckBox) LayoutInflater.from(ctn).inflate(R.layout.view_tag, null);
                rb.setLayoutParams(params);
                rb.setText(split[i]);
                hodel.fy_tags.addView(rb);
            }
        }
        return convertView;
    }

    class ViewHodel {
        TextView oneText, twoText, threeText, timeText;
        LinearLayout oneLayout;
        FlowLayout fy_tags;
    }
}
