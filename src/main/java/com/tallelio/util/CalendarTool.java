/*
 * Computes month lengths, the weekday of the 1st and a 42-day grid, using java.util.Calendar with
 * 1-based months shifted to Calendar's 0-based ones. getDateEntityList steps back from the 1st by
 * getWeekDay days to the Sunday that opens the grid. It then walks forward one day per cell,
 * marking days of the month and today and giving each cell 24 hourly entries.
 */
package com.tallelio.util;

import android.content.Context;
import android.graphics.Point;

import com.tallelio.db.DateEntity;
import com.tallelio.db.TimeTableModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历计算。月份从 1 开始；星期列从周日（0）到周六（6）。
 * 每月给出 6 行 x 7 列共 42 个日期，不属于本月的格子 isSelfMonthDate 为 false；
 * 每个日期带 24 个一小时的时间段（序号从 1 开始）。
 */
public class CalendarTool {
	private static final int CELLS = 42;
	private static final int SLOTS = 24;

	public CalendarTool(Context context) {
	}

	/** 今天的年（x）和月（y） */
	public Point getNowCalendar() {
		Calendar now = Calendar.getInstance();
		return new Point(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	public int getmCurrenDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** 该月的天数 */
	public int getDays(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear drops the current time of day and other fields, so only the set year, month and
		// day count.
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 该月 1 号所在的列（周日 0 ... 周六 6） */
	public int getWeekDay(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public List<DateEntity> getDateEntityList(int year, int month) {
		Calendar today = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		// E.g. if the 1st is a Wednesday, getWeekDay gives 3 and the grid opens on the Sunday
		// three days earlier, in the previous month.
		c.add(Calendar.DAY_OF_MONTH, -getWeekDay(year, month));
		List<DateEntity> list = new ArrayList<DateEntity>();
		for (int i = 0; i < CELLS; i++) {
			DateEntity entity = new DateEntity();
			entity.year = c.get(Calendar.YEAR);
			entity.month = c.get(Calendar.MONTH) + 1;
			entity.day = c.get(Calendar.DAY_OF_MONTH);
			entity.isSelfMonthDate = entity.month == month;
			// Today is matched by year and day of year, so the time of day plays no part.
			entity.isNowDate = entity.year == today.get(Calendar.YEAR)
					&& c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
			String date = entity.month + "月" + entity.day + "日";
			for (int h = 0; h < SLOTS; h++) {
				entity.modelList.add(new TimeTableModel(String.format("%02d:00", h), date, false));
			}
			list.add(entity);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}
}
