/*
 * Builds year, month and day lists for a date picker and holds the selected date as zero-based
 * indexes into those lists. The constructor selects today. Years run from 1897 up to the current
 * year, so index 0 stands for 1897. getDayList sizes the day list from the year and month
 * currently selected, so it must be called again after either one changes.
 */
package com.tencent.seenew.managers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*用来创建日期选择器的数据源*/
public class DateHelper {
    public static final int TYPE_YEAR = 1;
    public static final int TYPE_MONTH = 2;
    public static final int TYPE_DAY = 3;

    public static final int MIN_YEAR = 1897;

    /**
     * Read once in the constructor, so the last year in the list stays fixed for the life of this
     * object.
     */
    private int mCurrentYear, mCurrentMonth, mCurrentDay;

    private Calendar calendar = Calendar.getInstance();

    private int mYearIndex = 0;
    private int mMonthIndex = 0;
    private int mDayIndex = 0;

    public DateHelper() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        mCurrentYear = calendar.get(Calendar.YEAR);
        mCurrentMonth = calendar.get(Calendar.MONTH) + 1;
        mCurrentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The index is the year minus MIN_YEAR: 1897 gives 0 and 1900 gives 3.
        mYearIndex = mCurrentYear - MIN_YEAR;
        mMonthIndex = mCurrentMonth - 1;
        mDayIndex = mCurrentDay - 1;
    }

    public int getDayIndex() {
        return mDayIndex;
    }

    public int getMonthIndex() {
        return mMonthIndex;
    }

    public int getYearIndex() {
        return mYearIndex;
    }

    /**
     * None of the setters check their range; for example, setYearIndexByYear(1896) stores -1.
     */
    public void setYearIndex(int mYearIndex) {
        this.mYearIndex = mYearIndex;
    }

    public void setYearIndexByYear(int year) {
        this.mYearIndex = year - MIN_YEAR;
    }

    public void setMonthIndex(int mMonthIndex) {
        this.mMonthIndex = mMonthIndex;
    }

    public void setDayIndex(int mDayIndex) {
        this.mDayIndex = mDayIndex;
    }

    public List<DateData> getYearList() {
        List<DateData> list = new ArrayList<>();
        // The range includes both ends, so every year from MIN_YEAR through the current year gets
        // an entry.
        int yearRange = mCurrentYear - MIN_YEAR + 1;
        for (int i = 0; i < yearRange; i++) {
            DateData data = new DateData(i, i + MIN_YEAR);
            list.add(data);
        }
        return list;
    }

    public List<DateData> getMonthList() {
        List<DateData> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // Each entry pairs a zero-based index with the shown value, for example index 0 with
            // month 1.
            DateData data = new DateData(i - 1, i);
            list.add(data);
        }
        return list;
    }

    public List<DateData> getDayList() {
        List<DateData> list = new ArrayList<>();
        calendar.set(java.util.Calendar.YEAR, getYear());
        // Calendar.MONTH is zero-based while getMonth() is one-based
        calendar.set(java.util.Calendar.MONTH, getMonth() - 1);
        // The day is set to 1 before the maximum is read. A leftover day such as 31 would make the
        // lenient calendar roll February over into March, and the count would come from the wrong
        // month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The count follows the selected month and year, for example 29 for February in a leap
        // year.
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= dayCount; i++) {
            DateData data = new DateData(i - 1, i);
            list.add(data);
        }
        return list;
    }

    public int getYear() {
        return mYearIndex + MIN_YEAR;
    }

    public int getMonth() {
        return mMonthIndex + 1;
    }

    public int getDay() {
        return mDayIndex + 1;
    }

}
