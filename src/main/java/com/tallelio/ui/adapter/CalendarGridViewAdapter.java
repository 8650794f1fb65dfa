/*
 * Renders one grid cell per DateEntity for a month calendar and inflates a new cell on every call.
 * A cell is highlighted when it is the selected position, or when it is today in the displayed
 * month. Each cell gets a dot whose image depends on the entity's indicator flag. Its text turns
 * gray when its date lies before today or after the date two months ahead. Cells outside the
 * displayed month keep their grid slot but are invisible, and each cell's tag holds its
 * DateEntity, since getItem returns null.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelio.db.DateEntity;
import com.tallelio.util.CalendarTool;
import com.evnolor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 日历gridview中的每一个item显示的textview
 *
 */
public class CalendarGridViewAdapter extends BaseAdapter {
    /**
     * Set to true when getView draws today's cell; callers can read and clear it.
     */
    private boolean isTimeAdapterItemClick = false;
    private CalendarTool mCalendarTool;
    private List<DateEntity> mDataList;
    private Context mContext;
    private Resources mRes;
    /**
     * An empty index lets today's cell be highlighted; any other value suppresses it.
     */
    private String index = "";

    public CalendarGridViewAdapter(Context context, Resources res) {
        super();
        this.mContext = context;
        this.mRes = res;
        mCalendarTool = new CalendarTool(mContext);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the grid.
     */
    public void setDateList(List<DateEntity> mDataList) {
        this.mDataList = mDataList;
    }

    public boolean getTimeAdapterItemClick() {

        return isTimeAdapterItemClick;
    }

    public void setTimeAdapterItemClick(boolean fl) {

        this.isTimeAdapterItemClick = fl;
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setIndex(String index) {

        this.index = index;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Position of today's cell from the last bind, or -1 if none has been drawn.
     */
    int nowDayPosition = -1;

    /**
     * Stores the selected position, which takes effect on the next getView.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    private int clickTemp = -1;
    ImageView indicatorImage;
    private int temp;

    public int getNowDayPosition() {

        return nowDayPosition;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new layout on every call without reusing convertView.
        LinearLayout btn = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.calendar_item_layout, null);

        TextView tv_day = (TextView) btn.findViewById(R.id.calendar_item_tv_day);
        View xian = btn.findViewById(R.id.xian);
        indicatorImage = (ImageView) btn.findViewById(R.id.dian);

        // Selection styling is applied first, so the gray and today rules below can overwrite its
        // text color.
        if (clickTemp == position) {
            tv_day.setBackgroundDrawable(mRes.getDrawable(R.drawable.textviewyuande));
            tv_day.setTextColor(Color.WHITE);

        } else {

            tv_day.setBackgroundColor(Color.TRANSPARENT);
        }

        DateEntity model = mDataList.get(position);

        if (model.isIndicator) {

            indicatorImage.setBackgroundDrawable(mRes.getDrawable(R.mipmap.timetables_dot_i));

        } else {

            indicatorImage.setBackgroundDrawable(mRes.getDrawable(R.mipmap.timetables_graydot));
        }


        SimpleDateFormat CurrentTime = new SimpleDateFormat(
                "yyyy-MM-dd"); // 设置时间显示格式
        Date date = null;
        Date date1 = new Date();
        String clickTime = "";
        // The parts are joined without zero padding; yyyy-MM-dd parsing still accepts single-digit
        // month and day numbers.
        clickTime = model.year + "-" + model.month + "-" + model.day;

        try {
            date = CurrentTime.parse(clickTime);
            // 获取当前时间
            String nowTime = CurrentTime.format(date1);

            // Formatting and parsing again drops the time of day, leaving today's midnight for the
            // before test.
            Date date2 = CurrentTime.parse(nowTime);


            String year = nowTime.substring(0, 4);
            String month = nowTime.substring(5, 7);
            int day = mCalendarTool.getmCurrenDay();

            // 两个月之后的日期，超出的日期置灰
            int month2 = Integer.parseInt(month) + 2;

            // The upper limit is today's day two months later, with the year wrapping: month 11
            // plus 2 gives 13, which becomes month 1 of the next year.
            int year2 = Integer.parseInt(year);

            if (month2 > 12) {
                year2 += 1;
                month2 -= 12;
            }

            // Clamps the day to the target month's length, so day 31 with a 30-day target month
            // becomes 30.
            day = Math.min(day, mCalendarTool.getDays(year2, month2));

            String time2 = year2 + "-" + month2 + "-" + day;

            Date date3 = CurrentTime.parse(time2);


            // Dates after the limit or before today get the gray color5 text.
            if (date.after(date3)) {

                tv_day.setTextColor(mRes.getColor(R.color.color5));
            }


            if (date.before(date2)) {

                tv_day.setTextColor(mRes.getColor(R.color.color5));

            }


        } catch (ParseException e) {
            e.printStackTrace();
        } finally {

            // Runs even when parsing failed, so the day text, today highlight and visibility are
            // still set.
            if (mDataList != null) {

                tv_day.setText(mDataList.get(position).day + "");

                // Today is highlighted only when it belongs to the displayed month and no index is
                // set; its position is recorded for getNowDayPosition.
                if (mDataList.get(position).isNowDate && mDataList.get(position).isSelfMonthDate && index.equals("")) {


                    tv_day.setBackgroundDrawable(mRes.getDrawable(R.drawable.textviewyuande));
                    tv_day.setTextColor(Color.WHITE);
                    nowDayPosition = position;
                    isTimeAdapterItemClick = true;

                }
                // INVISIBLE rather than GONE keeps the padding cells in their grid slots.
                if (!mDataList.get(position).isSelfMonthDate) {
                    tv_day.setTextColor(mRes.getColor(R.color.background));
                    xian.setVisibility(View.INVISIBLE);
                    tv_day.setVisibility(View.INVISIBLE);
                    indicatorImage.setVisibility(View.INVISIBLE);

                } else {
                    tv_day.setVisibility(View.VISIBLE);
                    xian.setVisibility(View.VISIBLE);
                    indicatorImage.setVisibility(View.VISIBLE);

                }


                // Click handlers can read the DateEntity from this tag.
                btn.setTag(mDataList.get(position));

            }
        }
        return btn;
    }

}
