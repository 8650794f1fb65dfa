/*
 * Binds ChatClassModel items to rows in one of two layouts and tracks a selected flag for each
 * item. getView picks a plain layout with the title when getIsCanStart is "1", and otherwise a
 * booking layout with the title, date and times. It also shows the selected or unselected icon
 * according to isShow. setShowAndHiden flips that flag for one position and redraws the list.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallelio.db.ChatClassModel;
import com.evnolor.R;

import java.util.List;

public class ChatClassPupListAdapter extends BaseAdapter {

    private List<ChatClassModel> data;
    Context context;

    /**
     * Refers to the holder of the most recently bound row; getView reassigns it on every call.
     */
    ViewHolder holder;

    public ChatClassPupListAdapter(Context context, List<ChatClassModel> list) {

        this.data = list;
        this.context = context;
    }

    @Override
    public int getCount() {

        return data.size();
    }


    /**
     * Replaces the list and refreshes the rows at once.
     */
    public void setData(List<ChatClassModel> data) {

        this.data = data;
        notifyDataSetChanged();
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


        // Inflates and caches subviews only for a new row; recycled rows take their holder from
        // the tag.
        if (convertView == null) {


            holder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.chat_class_adapter_item_layout, null);
            holder.aNameText = (TextView) convertView.findViewById(R.id.a_name_text);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            holder.aTimeText = (TextView) convertView.findViewById(R.id.a_time_text);
            holder.imageView = (ImageView) convertView.findViewById(R.id.service_unselect);

            holder.appointmentLyaout = (LinearLayout) convertView.findViewById(R.id.appointment_class_layout);
            holder.commonLayout = (RelativeLayout) convertView.findViewById(R.id.common_class_layout);


            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }


        ChatClassModel model = data.get(position);

        // The icon is set on every bind, so a recycled row does not keep another item's state.
        if (model.isShow()) {

            holder.imageView.setImageResource(R.mipmap.service_selected);

        } else {

            holder.imageView.setImageResource(R.mipmap.service_unselect);

        }

        // Only the exact string "1" selects the plain layout; every other value shows the booking
        // layout.
        if (model.getIsCanStart().equals("1")) {

            holder.appointmentLyaout.setVisibility(View.GONE);
            holder.commonLayout.setVisibility(View.VISIBLE);

            holder.nameText.setText(model.getTitle());


        } else {

            holder.appointmentLyaout.setVisibility(View.VISIBLE);
            holder.commonLayout.setVisibility(View.GONE);

            holder.aNameText.setText(model.getTitle());
            holder.aTimeText.setText("已预约:" + model.getBookingDate() + " " + model.getBookingTimes());

        }

        return convertView;
    }

    /**
     * Flips isShow for the position; the icon set through holder affects only the last bound row,
     * and notifyDataSetChanged then rebinds the visible rows so that each icon follows its model.
     */
    public void setShowAndHiden(int position) {


        if (data.get(position).isShow()) {

            data.get(position).setIsShow(false);
            holder.imageView.setImageResource(R.mipmap.service_unselect);

        } else {

            data.get(position).setIsShow(true);
            holder.imageView.setImageResource(R.mipmap.service_selected);
        }

        notifyDataSetChanged();
    }

    /**
     * Subview cache stored in each row's tag.
     */
    class ViewHolder {

        ImageView imageView;
        TextView nameText;
        TextView aNameText;
        TextView aTimeText;
        LinearLayout appointmentLyaout;
        RelativeLayout commonLayout;

    }
}
