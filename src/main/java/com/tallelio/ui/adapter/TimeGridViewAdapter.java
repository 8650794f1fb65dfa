/*
 * Shows time slots in a grid, one cell per TimeTableModel with a top and a bottom line of text.
 * Cells whose isShow flag is true get the shenheshibai background and white text, the rest a white
 * background and black text. setDataList swaps the list and redraws the grid.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelio.db.DateEntity;
import com.tallelio.db.TimeTableModel;
import com.evnolor.R;

import java.util.List;

public class TimeGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<DateEntity> mDataList;
    private int temp;
    private int clickTemp = -1;

    private List<TimeTableModel> modelList;


    public void setDataList(List<TimeTableModel> mDataList){

        modelList = mDataList;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return modelList == null ? 0 : modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item id is 0, whatever the position.
        return 0;
    }
    /**
     * Stores the position in clickTemp; getView does not read it, so this call alone changes
     * nothing drawn.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    private Resources mRes;

    public TimeGridViewAdapter(Context context,Resources res,List<TimeTableModel> list){
        this.modelList = list;
        this.mContext = context;
        mRes = res;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on each call and convertView is not reused, so each redraw builds
        // fresh views.
        LinearLayout layout = (LinearLayout)(LayoutInflater.from(mContext).inflate(R.layout.time_item_layout,null));
        TextView topText = (TextView)layout.findViewById(R.id.top_text);
        TextView downText = (TextView)layout.findViewById(R.id.down_text);

        topText.setText(modelList.get(position).getTopStirng());
        downText.setText(modelList.get(position).getDownString());

        if(modelList.get(position).isShow() == true){
            layout.setBackgroundColor(mRes.getColor(R.color.shenheshibai));
            // 0xffffffff is opaque white and 0xff000000 opaque black in ARGB.
            topText.setTextColor(0xffffffff);
            downText.setTextColor(0xffffffff);
        }else {
            layout.setBackgroundColor(0xffffffff);
            topText.setTextColor(0xff000000);
            downText.setTextColor(0xff000000);
        }

        return layout;
    }
}
