/*
 * Holds one calendar day's date parts, marker flags and the TimeTableModel entries for that day. A
 * fixed serialVersionUID keeps its serialized form stable.
 */
package com.tallelio.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DateEntity implements Serializable {
    private static final long serialVersionUID = -6053739977785155088L;
    /**
     * 日期
     */
    public int day,year,month;
    public  String weekDay;
    /**
     * 是否是当前月
     */
    public boolean isSelfMonthDate,isNowDate;
    /**
     * 该日期是否需要被标注
     */
    public boolean isIndicator=false;
    /**
     * Each instance gets its own empty list, so adding entries to one day never affects another.
     */
    public List<TimeTableModel> modelList = new ArrayList();

}
