/*
 * Shows three stacked month calendars where the user marks numbered time slots per day, and syncs
 * those marks with the server for the current user id. init binds each calendar layout's date list
 * and adapter, wires the save button and the scroll-driven title, then requestData fetches the
 * stored schedule. getListHandler flags the matching days and slots in all three lists and
 * refreshes the adapters. onSave later reads each slot's shown flag back from the same three
 * lists, encodes each marked day as a date key with a slot string, and posts the JSON; sendHandler
 * closes the screen on success. The month and day fields are scratch strings that both the handler
 * and onSave overwrite.
 */
package com.tallelio.ui.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.DateEntity;
import com.tallelio.db.TimeTableModel;
import com.tallelio.ui.adapter.CalendarGridViewAdapter;
import com.tallelio.ui.adapter.TimeGridViewAdapter;
import com.tallelio.ui.view.CalendarGridViews;
import com.tallelio.ui.view.CalenderLayout;
import com.tallelio.ui.view.MyScrollView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTableActivity extends BaseActivity
{
	private CalenderLayout layout, layoutTwo, layoutThree;
	private MyScrollView scrollview;
	private CalendarGridViewAdapter mAdapter, mAdapter1, mAdapter2;
	private List<DateEntity> mDateEntityList, mDateEntityList1, mDateEntityList2;
	/**
	 * Rebuilt for each marked day in onSave; holds that day's 1-based slot numbers, comma
	 * separated.
	 */
	private StringBuffer stringBuffer;
	private String month, day;
	/**
	 * Used as a per-day flag rather than a running total: it is reset to 0 after every day, so
	 * nonzero means at least one slot was shown.
	 */
	private int isShowTotal;
	/**
	 * Starts empty on each save and maps a yyyy-MM-dd key to that day's slot string.
	 */
	private JSONObject object;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_time_table;
	}

	@Override
	@TargetApi(23)
	protected void init(Bundle savedInstanceState)
	{
		super.init(savedInstanceState);

		View container = findViewById(R.id.container);
		initActionBar(container, "课程表", "保存");

		layout = (CalenderLayout) findViewById(R.id.layout_one);
		mDateEntityList = layout.getmDateEntityList();
		mAdapter = layout.getmAdapter();

		// The first calendar's visibility follows the state the layout reports; a true state hides
		// it.
		if (layout.getLayoutState())
		{
			layout.setVisibility(View.GONE);
		} else
		{
			layout.setVisibility(View.VISIBLE);
		}

		layoutTwo = (CalenderLayout) findViewById(R.id.layout_two);
		scrollview = (MyScrollView) findViewById(R.id.scrollview);

		// The second and third layouts expose their entries through differently numbered getters;
		// each grid's height is sized to its entries before the adapter is refreshed.
		mDateEntityList1 = layoutTwo.getmDateEntityList1();
		mAdapter1 = layoutTwo.getmAdapter();
		CalendarGridViews c1 = layoutTwo.getmGridView();
		layoutTwo.setListViewHeightBasedOnChildren(c1, mDateEntityList1);
		layoutTwo.getmAdapter().notifyDataSetChanged();

		layoutThree = (CalenderLayout) findViewById(R.id.layout_three);

		mDateEntityList2 = layoutThree.getmDateEntityList2();
		mAdapter2 = layoutThree.getmAdapter();
		CalendarGridViews c2 = layoutThree.getmGridView();
		layoutThree.setListViewHeightBasedOnChildren(c2, mDateEntityList2);
		layoutThree.getmAdapter().notifyDataSetChanged();

		rightTextView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onSave();
			}
		});

		// The listeners are wired first; getListHandler is a field, so it already exists when the
		// request is sent.
		requestData();

		scrollview.setOnScrollListener(new MyScrollView.OnScrollListener()
		{

			@Override
			public void onScroll(int scrollY)
			{
				// The title follows the calendar in view. For example, with first and second
				// layout heights of 1000 and 900, scrollY below 1600 shows the first month, 1600
				// up to 3100 the second, and anything beyond the third.
				if (scrollY < layout.layoutHeight + 600)
				{
					title.setText(layout.year + "年" + layout.month + "月");
				} else if (scrollY >= layout.layoutHeight + 600
						&& scrollY < layoutTwo.layoutHeight + layout.layoutHeight + 1200)
				{
					title.setText(layoutTwo.year + "年" + layoutTwo.month + "月");
				} else
				{
					title.setText(layoutThree.year + "年" + layoutThree.month + "月");
				}
			}
		});
	}

	/**
	 * Merges the server schedule into all three calendars; marks are only ever set here, never
	 * cleared.
	 */
	ApiJsonResponse getListHandler = new ApiJsonResponse()
	{

		public void onApiFailure(int errorCode, String exceptionMsg)
		{

		}

		@Override
		public void onApiSuccess(JSONArray response)
		{
			super.onApiSuccess(response);
			TLog.log("老师的时间" + response.toString());
			// Each element carries a schedule_date string and a schedule string of comma-separated
			// slot numbers, for example "1,3,5".
			for (int i = 0; i < response.length(); i++)
			{
				JSONObject jsonObject = response.optJSONObject(i);
				String schedule_date = jsonObject.optString("schedule_date");
				String scheduleList = jsonObject.optString("schedule");
				String[] scheduleList1 = scheduleList.split(",");
				int[] schedule = new int[scheduleList1.length];
				for (int k = 0; k < scheduleList1.length; k++)
				{
					schedule[k] = Integer.parseInt(scheduleList1[k]);
				}

				for (int j = 0; j < mDateEntityList.size(); j++)
				{
					DateEntity dateEntity = mDateEntityList.get(j);
					// Builds the same zero-padded key as the server date, so month 3 day 7 gives
					// year-03-07; without the padding no date would match.
					if (dateEntity.month < 10)
					{
						month = "0" + dateEntity.month;
					} else
					{
						month = "" + dateEntity.month;
					}
					if (dateEntity.day < 10)
					{
						day = "0" + dateEntity.day;
					} else
					{
						day = "" + dateEntity.day;
					}
					if (schedule_date.equals(dateEntity.year + "-" + month + "-" + day))
					{
						dateEntity.isIndicator = true;
						for (int m = 0; m < schedule.length; m++)
						{
							// Slot numbers are 1-based, so "1,3,5" shows list positions 0, 2 and
							// 4; numbers past the day's slot count are skipped.
							int index = schedule[m] - 1;
							if (index < dateEntity.modelList.size())
							{
								dateEntity.modelList.get(index).setIsShow(true);
							}
						}
					}
				}

				// The same matching runs on the second and third lists, so a date present in more
				// than one list is marked in each.
				for (int j = 0; j < mDateEntityList1.size(); j++)
				{
					DateEntity dateEntity = mDateEntityList1.get(j);
					if (dateEntity.month < 10)
					{
						month = "0" + dateEntity.month;
					} else
					{
						month = "" + dateEntity.month;
					}
					if (dateEntity.day < 10)
					{
						day = "0" + dateEntity.day;
					} else
					{
						day = "" + dateEntity.day;
					}
					if (schedule_date.equals(dateEntity.year + "-" + month + "-" + day))
					{
						dateEntity.isIndicator = true;
						for (int m = 0; m < schedule.length; m++)
						{
							int index = schedule[m] - 1;
							if (index < dateEntity.modelList.size())
							{
								dateEntity.modelList.get(index).setIsShow(true);
							}
						}
					}
				}

				for (int j = 0; j < mDateEntityList2.size(); j++)
				{
					DateEntity dateEntity = mDateEntityList2.get(j);
					if (dateEntity.month < 10)
					{
						month = "0" + dateEntity.month;
					} else
					{
						month = "" + dateEntity.month;
					}
					if (dateEntity.day < 10)
					{
						day = "0" + dateEntity.day;
					} else
					{
						day = "" + dateEntity.day;
					}
					if (schedule_date.equals(dateEntity.year + "-" + month + "-" + day))
					{
						dateEntity.isIndicator = true;
						for (int m = 0; m < schedule.length; m++)
						{
							int index = schedule[m] - 1;
							if (index < dateEntity.modelList.size())
							{
								dateEntity.modelList.get(index).setIsShow(true);
							}
						}
					}
				}
			}
			// -1 means the first adapter has no position for today; otherwise the time grid shows
			// today's slots, including those just marked.
			int nowDayPosition = mAdapter.getNowDayPosition();
			if (nowDayPosition != -1)
			{
				DateEntity dateEntity = mDateEntityList.get(nowDayPosition);
				TimeGridViewAdapter adapter = layout.getTimeGridViewAdapter();
				adapter.setDataList(dateEntity.modelList);
				adapter.notifyDataSetChanged();
			}
			// All three grids are refreshed so the new indicators appear.
			mAdapter.notifyDataSetChanged();
			mAdapter1.notifyDataSetChanged();
			mAdapter2.notifyDataSetChanged();
		}
	};

	ApiJsonResponse sendHandler = new ApiJsonResponse()
	{
		// A failed save does nothing, so the screen stays open with its edits.
		public void onApiFailure(int errorCode, String exceptionMsg)
		{

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response)
		{
			super.onSuccess(statusCode, headers, response);
			// Only a successful save shows the toast and closes the activity.
			AppContext.showToast("保存成功");
			finish();
		}
	};

	public void requestData()
	{
		// Fetches the schedule for the logged-in user id; the reply is handled by getListHandler.
		HttpApi.teacher.getSchedule(this, AppContext.getUid(), getListHandler);
	}

	public void onSave()
	{
		object = new JSONObject();
		// First pass: recomputes each day's indicator from its slots, so a day whose slots were
		// all unmarked loses its indicator. The break stops at the first shown slot, which keeps
		// isShowTotal at 0 or 1.
		for (int i = 0; i < mDateEntityList.size(); i++)
		{
			DateEntity dateEntity = mDateEntityList.get(i);
			for (int k = 0; k < dateEntity.modelList.size(); k++)
			{
				TimeTableModel timeTableModel = dateEntity.modelList.get(k);
				if (timeTableModel.isShow())
				{
					isShowTotal++;
					break;
				}
			}
			if (isShowTotal != 0)
			{
				dateEntity.isIndicator = true;
			} else
			{
				dateEntity.isIndicator = false;
			}
			isShowTotal = 0;
		}
		// Second pass: only marked days that belong to the list's own month are sent, so
		// neighbouring-month cells shown in the grid are not saved from this list.
		for (int i = 0; i < mDateEntityList.size(); i++)
		{
			DateEntity dateEntity = mDateEntityList.get(i);
			if (dateEntity.isIndicator && dateEntity.isSelfMonthDate)
			{
				stringBuffer = new StringBuffer();
				for (int k = 0; k < dateEntity.modelList.size(); k++)
				{
					TimeTableModel timeTableModel = dateEntity.modelList.get(k);
					if (timeTableModel.isShow())
					{
						// Position plus one gives the same 1-based slot number that getListHandler
						// parses. For example, shown slots at positions 0 and 2 build "1,3,".
						int index = dateEntity.modelList.indexOf(timeTableModel) + 1;
						stringBuffer.append(index + ",");
					}
				}
				if (dateEntity.month < 10)
				{
					month = "0" + dateEntity.month;
				} else
				{
					month = "" + dateEntity.month;
				}
				if (dateEntity.day < 10)
				{
					day = "0" + dateEntity.day;
				} else
				{
					day = "" + dateEntity.day;
				}
				try
				{
					// Dropping the last character removes the trailing comma, so "1,3," is stored
					// as "1,3". The buffer cannot be empty here, because the first pass set
					// isIndicator only when a slot was shown. Putting a key that already exists
					// replaces its value.
					object.put(dateEntity.year + "-" + month + "-" + day,
							stringBuffer.deleteCharAt(stringBuffer.length() - 1));
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		// The same two passes repeat for the second list, writing into the same object.
		for (int i = 0; i < mDateEntityList1.size(); i++)
		{
			DateEntity dateEntity = mDateEntityList1.get(i);
			for (int k = 0; k < dateEntity.modelList.size(); k++)
			{
				TimeTableModel timeTableModel = dateEntity.modelList.get(k);
				if (timeTableModel.isShow())
				{
					isShowTotal++;
					break;
				}
			}
			if (isShowTotal != 0)
			{
				dateEntity.isIndicator = true;
			} else
			{
				dateEntity.isIndicator = false;
			}
			isShowTotal = 0;
		}
		for (int i = 0; i < mDateEntityList1.size(); i++)
		{
			DateEntity dateEntity = mDateEntityList1.get(i);
			if (dateEntity.isIndicator && dateEntity.isSelfMonthDate)
			{
				stringBuffer = new StringBuffer();
				for (int k = 0; k < dateEntity.modelList.size(); k++)
				{
					TimeTableModel timeTableModel = dateEntity.modelList.get(k);
					if (timeTableModel.isShow())
					{
						int index = dateEntity.modelList.indexOf(timeTableModel) + 1;
						stringBuffer.append(index + ",");
					}
				}
				if (dateEntity.month < 10)
				{
					month = "0" + dateEntity.month;
				} else
				{
					month = "" + dateEntity.month;
				}
				if (dateEntity.day < 10)
				{
					day = "0" + dateEntity.day;
				} else
				{
					day = "" + dateEntity.day;
				}
				try
				{
					object.put(dateEntity.year + "-" + month + "-" + day,
							stringBuffer.deleteCharAt(stringBuffer.length() - 1));
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		// The same two passes repeat for the third list; a self-month date already written from an
		// earlier list is overwritten.
		for (int i = 0; i < mDateEntityList2.size(); i++)
		{
			DateEntity dateEntity = mDateEntityList2.get(i);
			for (int k = 0; k < dateEntity.modelList.size(); k++)
			{
				TimeTableModel timeTableModel = dateEntity.modelList.get(k);
				if (timeTableModel.isShow())
				{
					isShowTotal++;
					break;
				}
			}
			if (isShowTotal != 0)
			{
				dateEntity.isIndicator = true;
			} else
			{
				dateEntity.isIndicator = false;
			}
			isShowTotal = 0;
		}
		for (int i = 0; i < mDateEntityList2.size(); i++)
		{
			DateEntity dateEntity = mDateEntityList2.get(i);
			if (dateEntity.isIndicator && dateEntity.isSelfMonthDate)
			{
				stringBuffer = new StringBuffer();
				for (int k = 0; k < dateEntity.modelList.size(); k++)
				{
					TimeTableModel timeTableModel = dateEntity.modelList.get(k);
					if (timeTableModel.isShow())
					{
						int index = dateEntity.modelList.indexOf(timeTableModel) + 1;
						stringBuffer.append(index + ",");
					}
				}
				if (dateEntity.month < 10)
				{
					month = "0" + dateEntity.month;
				} else
				{
					month = "" + dateEntity.month;
				}
				if (dateEntity.day < 10)
				{
					day = "0" + dateEntity.day;
				} else
				{
					day = "" + dateEntity.day;
				}
				try
				{
					object.put(dateEntity.year + "-" + month + "-" + day,
							stringBuffer.deleteCharAt(stringBuffer.length() - 1));
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		// Sends the whole map as one JSON string, for example {"YYYY-03-07":"1,3"}; sendHandler
		// handles the reply.
		HttpApi.teacher.setSchedule(TimeTableActivity.this, AppContext.getUid(), object.toString(), sendHandler);

	}

	@Override
	protected void initData()
	{
		// Adds nothing beyond the base class; the data is loaded by requestData from init.
		super.initData();
	}

}
