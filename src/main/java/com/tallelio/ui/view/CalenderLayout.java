/*
 * Month calendar view with a day grid and, beneath it, a grid of time slots. The constructor
 * inflates the layout, loads the current month's day entries from CalendarTool and gives them to
 * the day adapter. It starts the time grid on the second entry's slots. The getmDateEntityList
 * methods reload the grid for the current month, the next month or the month after, and update
 * year, month and the month label. Tapping a day from today up to the same day two months ahead
 * shows that day's slots. Tapping a slot then flips its shown flag.
 */
package com.tallelio.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tallelio.db.DateEntity;
import com.tallelio.db.TimeTableModel;
import com.tallelio.ui.adapter.CalendarGridViewAdapter;
import com.tallelio.ui.adapter.TimeGridViewAdapter;
import com.tallelio.util.CalendarTool;
import com.evnolor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CalenderLayout extends LinearLayout {
	private TextView oneText;
	private TextView twoText;
	private TextView threeText;
	private TextView fourText;
	private TextView fiveText;
	private TextView sixText;
	private TextView sevenText;
	private CalendarGridViews mTimeGridView;
	private CalendarGridViews mGridView;
	private CalendarTool mCalendarTool;
	private List<DateEntity> mDateEntityList;
	private CalendarGridViewAdapter mAdapter;
	/**
	 * x holds the year and y the month. The month-switch methods re-read it from CalendarTool at
	 * their start and again at their end, so afterwards it holds today's month, not the month on
	 * screen.
	 */
	private Point mNowCalendarPoint;
	private TimeGridViewAdapter timeGridViewAdapter;
	/**
	 * Year and month last put on screen by a month-switch method; the constructor does not set
	 * them.
	 */
	public int month;
	public int year;
	/**
	 * Set to true by getLayoutState; nothing in this class sets it back to false.
	 */
	private boolean isShow = false;
	/**
	 * Scratch counter the day-click listener uses for each day, reset to 0 after each one.
	 */
	int isShowTotal = 0;
	/**
	 * Height of the day grid in pixels, written by setListViewHeightBasedOnChildren.
	 */
	public int layoutHeight = 0;

	public CalenderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(params);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The view is inflated without a parent, so the layout root's own layout params are not
		// applied; addView gives it default ones.
		final View view = inflater.inflate(R.layout.calender_layout, null);
		addView(view);
		oneText = (TextView) view.findViewById(R.id.one_textview);
		twoText = (TextView) view.findViewById(R.id.two_textview);
		threeText = (TextView) view.findViewById(R.id.three_textview);
		fourText = (TextView) view.findViewById(R.id.four_textview);
		fiveText = (TextView) view.findViewById(R.id.five_textview);
		sixText = (TextView) view.findViewById(R.id.six_textview);
		sevenText = (TextView) view.findViewById(R.id.seven_textview);
		mTimeGridView = (CalendarGridViews) view.findViewById(R.id.time_gridview);
		mGridView = (CalendarGridViews) view.findViewById(R.id.calendar_gridview);
		// A transparent selector hides the grid's default press highlight.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mCalendarTool = new CalendarTool(context);
		mNowCalendarPoint = mCalendarTool.getNowCalendar();
		mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y);
		int weekDay = mCalendarTool.getWeekDay(mNowCalendarPoint.x, mNowCalendarPoint.y);
		mGridView.setOnItemClickListener(new CalendarItemClickListener());
		mAdapter = new CalendarGridViewAdapter(context, getContext().getResources());
		mAdapter.setDateList(mDateEntityList);
		mGridView.setAdapter(mAdapter);
		// The time grid starts on the slot list at index 1, so the month's entry list needs at
		// least two entries.
		timeGridViewAdapter = new TimeGridViewAdapter(context, getContext().getResources(), mDateEntityList.get(1).modelList);
		mTimeGridView.setAdapter(timeGridViewAdapter);
		setMonthDay(weekDay, mNowCalendarPoint.y);
		mTimeGridView.setOnItemClickListener(new TimeItemCickListener());
		// This must run after setAdapter, because the height is measured from views the adapter
		// builds.
		setListViewHeightBasedOnChildren(mGridView, mDateEntityList);// 设置高度
	}

	/**
	 * Reloads the current month: rebuilds the entry list, records year and month, moves the month
	 * label to the column of the month's first weekday and refreshes the adapter.
	 */
	public List<DateEntity> getmDateEntityList() {
		mNowCalendarPoint = mCalendarTool.getNowCalendar();
		mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y);
		year = mNowCalendarPoint.x;
		month = mNowCalendarPoint.y;
		int weekDay = mCalendarTool.getWeekDay(mNowCalendarPoint.x, mNowCalendarPoint.y);
		setMonthDay(weekDay, mNowCalendarPoint.y);
		mAdapter.setDateList(mDateEntityList);
		mAdapter.notifyDataSetChanged();
		mNowCalendarPoint = mCalendarTool.getNowCalendar();
		return mDateEntityList;
	}

	/**
	 * Shows the month after the current one and rolls December into January of the next year; for
	 * example, year Y month 12 becomes year Y+1 month 1.
	 */
	public List<DateEntity> getmDateEntityList1() {
		mNowCalendarPoint = mCalendarTool.getNowCalendar();
		// The old list is emptied first. If the year lies outside 1990 to 2037 it is not replaced,
		// and the grid then has no entries.
		mDateEntityList.clear();
		if (mNowCalendarPoint.x >= 1990 && mNowCalendarPoint.x < 2038) {
			if (mNowCalendarPoint.y + 1 > 12) {
				mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x + 1, 1);
			} else {
				mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y + 1);
			}
		}
		// Moves the point to the month on screen so the weekday and the label match it.
		if (mNowCalendarPoint.y + 1 > 12) {
			mNowCalendarPoint.x = mNowCalendarPoint.x + 1;
			mNowCalendarPoint.y = 1;
		} else {
			mNowCalendarPoint.y = mNowCalendarPoint.y + 1;
		}
		int weekDay = mCalendarTool.getWeekDay(mNowCalendarPoint.x, mNowCalendarPoint.y);
		year = mNowCalendarPoint.x;
		month = mNowCalendarPoint.y;
		setMonthDay(weekDay, mNowCalendarPoint.y);
		mAdapter.setDateList(mDateEntityList);
		mAdapter.notifyDataSetChanged();
		// Reads today's month again so the next call also counts from the current month, not from
		// the month on screen.
		mNowCalendarPoint = mCalendarTool.getNowCalendar();
		return mDateEntityList;
	}

	/**
	 * Works like the next-month method but two months ahead. Month 11 becomes month 1 of the next
	 * year (11 + 2 - 12), and month 12 becomes month 2.
	 */
	public List<DateEntity> getmDateEntityList2() {
		mNowCalendarPoint = mCalendarTool.getNowCalendar();
		mDateEntityList.clear();
		if (mNowCalendarPoint.x >= 1990 && mNowCalendarPoint.x < 2038) {
			if (mNowCalendarPoint.y + 2 > 12) {
				mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x + 1, mNowCalendarPoint.y + 2 - 12);
			} else {
				mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y + 2);
			}
		}
		if (mNowCalendarPoint.y + 2 > 12) {
			mNowCalendarPoint.x = mNowCalendarPoint.x + 1;
			mNowCalendarPoint.y = mNowCalendarPoint.y + 2 - 12;
		} else {
			mNowCalendarPoint.y = mNowCalendarPoint.y + 2;
		}
		int weekDay = mCalendarTool.getWeekDay(mNowCalendarPoint.x, mNowCalendarPoint.y);
		setMonthDay(weekDay, mNowCalendarPoint.y);
		year = mNowCalendarPoint.x;
		month = mNowCalendarPoint.y;
		mAdapter.setDateList(mDateEntityList);
		mAdapter.notifyDataSetChanged();
		mNowCalendarPoint = mCalendarTool.getNowCalendar();
		return mDateEntityList;
	}

	public CalendarGridViewAdapter getmAdapter() {
		return this.mAdapter;
	}

	public CalendarGridViews getmGridView() {
		return mGridView;
	}

	class CalendarItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// First pass over every day: a day's isIndicator becomes true if at least one of its
			// slots is shown, and false if none is.
			for (int i = 0; i < mDateEntityList.size(); i++) {
				DateEntity mDateEntity = mDateEntityList.get(i);
				for (int j = 0; j < mDateEntity.modelList.size(); j++) {
					TimeTableModel mTimeTableModel = mDateEntity.modelList.get(j);
					if (mTimeTableModel.isShow()) {
						isShowTotal++;
						break;
					}
				}
				if (isShowTotal != 0) {
					mDateEntity.isIndicator = true;
				} else {
					mDateEntity.isIndicator = false;
				}
				isShowTotal = 0;
			}
			DateEntity mDateEntity = mDateEntityList.get(position);
			// The tapped day and today both go through the same yyyy-MM-dd format, so each becomes
			// midnight of its date and the time of day is ignored in the comparisons.
			SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyy-MM-dd");
			Date date1 = new Date();
			try {
				String mClickTime = "";
				// Parts with a single digit, such as month 3 and day 5, still parse, because
				// SimpleDateFormat ignores the count of pattern letters when parsing numbers that
				// are separated.
				mClickTime = mDateEntity.year + "-" + mDateEntity.month + "-" + mDateEntity.day;
				Date cleck = CurrentTime.parse(mClickTime);
				String mNowTime = CurrentTime.format(date1);
				Date in = CurrentTime.parse(mNowTime);
				// Year and month are cut from fixed positions of the formatted string, which
				// relies on a four-digit year.
				String year = mNowTime.substring(0, 4);
				String month = mNowTime.substring(5, 7);
				String day = "" + mCalendarTool.getmCurrenDay();
				int m = Integer.parseInt(month);
				int y = Integer.parseInt(year);
				// The upper bound is today's day two months ahead. For example, month 11 becomes 1
				// and the year goes up by one. A day missing from that month becomes its last day.
				m = m + 2;
				if (m > 12) {
					m = m - 12;
					y = y + 1;
				}
				mNowTime = y + "-" + m + "-" + Math.min(Integer.parseInt(day), mCalendarTool.getDays(y, m));
				Date out = CurrentTime.parse(mNowTime);
				// Both ends are inclusive: a tap on today or on the limit day itself is accepted.
				if (!cleck.after(out)) {
					if (!cleck.before(in)) {
						// Cells that fill the grid from the months before and after are ignored.
						if (mDateEntity.isSelfMonthDate) {
							// Enables slot taps, marks the tapped cell as selected and gives the
							// time grid this day's slot list.
							mAdapter.setTimeAdapterItemClick(true);
							mAdapter.setIndex("one");
							mAdapter.setSeclection(position);
							mAdapter.notifyDataSetChanged();
							timeGridViewAdapter.setDataList(mDateEntity.modelList);
							timeGridViewAdapter.notifyDataSetChanged();
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	class TimeItemCickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Slot taps do nothing until a day has been selected, because only a day tap turns on
			// the adapter's item-click flag.
			if (mAdapter.getTimeAdapterItemClick()) {
				TimeTableModel mTimeTableModel = (TimeTableModel) timeGridViewAdapter.getItem(position);
				if (mTimeTableModel.isShow()) {
					mTimeTableModel.setIsShow(false);
				} else {
					mTimeTableModel.setIsShow(true);
				}
				timeGridViewAdapter.setSeclection(position);
				timeGridViewAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Writes the month label, such as 5月 for month 5, into the column for weekDay 0 to 6 and hides
	 * the other six. A weekDay outside 0 to 6 leaves every label as it was.
	 */
	public void setMonthDay(int weekDay, int mNowCalendarPoint2) {
		if (weekDay == 0) {
			oneText.setText(mNowCalendarPoint2 + "月");
			oneText.setVisibility(oneText.VISIBLE);
			twoText.setVisibility(twoText.INVISIBLE);
			threeText.setVisibility(threeText.INVISIBLE);
			fourText.setVisibility(fourText.INVISIBLE);
			fiveText.setVisibility(fiveText.INVISIBLE);
			sixText.setVisibility(sixText.INVISIBLE);
			sevenText.setVisibility(sevenText.INVISIBLE);
		} else if (weekDay == 1) {
			twoText.setText(mNowCalendarPoint2 + "月");
			oneText.setVisibility(oneText.INVISIBLE);
			twoText.setVisibility(twoText.VISIBLE);
			threeText.setVisibility(threeText.INVISIBLE);
			fourText.setVisibility(fourText.INVISIBLE);
			fiveText.setVisibility(fiveText.INVISIBLE);
			sixText.setVisibility(sixText.INVISIBLE);
			sevenText.setVisibility(sevenText.INVISIBLE);
		} else if (weekDay == 2) {
			threeText.setText(mNowCalendarPoint2 + "月");
			oneText.setVisibility(oneText.INVISIBLE);
			twoText.setVisibility(twoText.INVISIBLE);
			threeText.setVisibility(threeText.VISIBLE);
			fourText.setVisibility(fourText.INVISIBLE);
			fiveText.setVisibility(fiveText.INVISIBLE);
			sixText.setVisibility(sixText.INVISIBLE);
			sevenText.setVisibility(sevenText.INVISIBLE);
		} else if (weekDay == 3) {
			fourText.setText(mNowCalendarPoint2 + "月");
			oneText.setVisibility(oneText.INVISIBLE);
			twoText.setVisibility(twoText.INVISIBLE);
			threeText.setVisibility(threeText.INVISIBLE);
			fourText.setVisibility(fourText.VISIBLE);
			fiveText.setVisibility(fiveText.INVISIBLE);
			sixText.setVisibility(sixText.INVISIBLE);
			sevenText.setVisibility(sevenText.INVISIBLE);
		} else if (weekDay == 4) {
			fiveText.setText(mNowCalendarPoint2 + "月");
			oneText.setVisibility(oneText.INVISIBLE);
			twoText.setVisibility(twoText.INVISIBLE);
			threeText.setVisibility(threeText.INVISIBLE);
			fourText.setVisibility(fourText.INVISIBLE);
			fiveText.setVisibility(fiveText.VISIBLE);
			sixText.setVisibility(sixText.INVISIBLE);
			sevenText.setVisibility(sevenText.INVISIBLE);
		} else if (weekDay == 5) {
			sixText.setText(mNowCalendarPoint2 + "月");
			oneText.setVisibility(oneText.INVISIBLE);
			twoText.setVisibility(twoText.INVISIBLE);
			threeText.setVisibility(threeText.INVISIBLE);
			fourText.setVisibility(fourText.INVISIBLE);
			fiveText.setVisibility(fiveText.INVISIBLE);
			sixText.setVisibility(sixText.VISIBLE);
			sevenText.setVisibility(sevenText.INVISIBLE);
		} else if (weekDay == 6) {
			sevenText.setText(mNowCalendarPoint2 + "月");
			oneText.setVisibility(oneText.INVISIBLE);
			twoText.setVisibility(twoText.INVISIBLE);
			threeText.setVisibility(threeText.INVISIBLE);
			fourText.setVisibility(fourText.INVISIBLE);
			fiveText.setVisibility(fiveText.INVISIBLE);
			sixText.setVisibility(sixText.INVISIBLE);
			sevenText.setVisibility(sevenText.VISIBLE);
		}
	}

	/**
	 * Returns true once it has been called on the last day of the month, for example day 30 of a
	 * 30-day month. The flag then stays true on every later call.
	 */
	public boolean getLayoutState() {
		mNowCalendarPoint = mCalendarTool.getNowCalendar();
		int mMonthDay = mCalendarTool.getDays(mNowCalendarPoint.x, mNowCalendarPoint.y);
		if (mMonthDay == mCalendarTool.getmCurrenDay()) {
			isShow = true;
		}
		return isShow;
	}

	public TimeGridViewAdapter getTimeGridViewAdapter() {
		return timeGridViewAdapter;
	}

	/**
	 * Sets the grid height to the sum of six rows, each measured from one of the adapter's first
	 * six views. The sixth row counts only when entry 35 belongs to the month on screen; with
	 * seven days per row, that entry is the first cell of the sixth row.
	 */
	public void setListViewHeightBasedOnChildren(
			GridView listView, List<DateEntity> mDateEntityList) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// For example, rows 60 px high give 300 px when entry 35 falls outside the month and 360
		// px when it falls inside.
		for (int i = 0; i < 6; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both width and height, so each view reports its
			// natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			if (i == 5) { // 最后一个计算最后一行的高度
				DateEntity mDateEntity = mDateEntityList.get(35);
				if (mDateEntity.isSelfMonthDate) { // 如果最后一行存在
					totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				}
			} else {
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		// Also stored in the public layoutHeight so callers can read the measured height.
		layoutHeight = totalHeight;
		listView.setLayoutParams(params);
		mAdapter.notifyDataSetChanged();
	}
}
