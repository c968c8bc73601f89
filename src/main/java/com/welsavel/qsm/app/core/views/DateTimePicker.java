/*
 * Lays out year, month and day NumberPickers in a FrameLayout and keeps the date between a minimum
 * and maximum Calendar, by default the start of 1970 to the end of 2069. The fields year, month
 * and day hold the selection. Each picker change adjusts them, rebuilds the ranges that depend on
 * them and reports padded strings to the listener with confirm false. The layout's yes button
 * reports with confirm true. Construction must inflate, then init, then setDate, since setDate
 * configures the pickers that init finds.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.welsavel.qsm.wise.seller.R;

import java.util.Calendar;
import java.util.Locale;

public class DateTimePicker extends FrameLayout {

    private Calendar minDate = Calendar.getInstance();
    private Calendar maxDate = Calendar.getInstance();

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    private OnDateTimeChangedListener listener;
    /**
     * Source of truth for the selection. Month is 1-based here, while Calendar and the month
     * picker use 0-based months.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Year picker values are offsets from the minimum year, so the change in offset equals the
     * change in year. Month and day ranges are rebuilt because both depend on the year.
     */
    private NumberPicker.OnValueChangeListener yearListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            year += newVal - oldVal;
            updateMonthRange();
            updateDayRange();
            notifyDateChanged(false);
        }
    };

    private NumberPicker.OnValueChangeListener monthListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            month += newVal - oldVal;
            updateDayRange();
            notifyDateChanged(false);
        }
    };

    private NumberPicker.OnValueChangeListener dayListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            day += newVal - oldVal;
            updateDayRange();
            notifyDateChanged(false);
        }
    };

    public DateTimePicker(Context context, int year, int month, int day) {
        super(context);
        minDate.set(1970, 0, 1);
        maxDate.set(2069, 11, 31);
        inflate(context, R.layout.date_dialog, this);
        init();
        setDate(year, month, day);
        findViewById(R.id.yes_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDateChanged(true);
            }
        });
    }

    /**
     * Shows the hour/minute row and calls close on each tap, so the listener must not be null.
     */
    public void showHMSButton(final OnDateTimeCancelListener listener){
        RelativeLayout hour_minute_ll = (RelativeLayout)findViewById(R.id.hour_minute_ll);
        hour_minute_ll.setVisibility(VISIBLE);
        hour_minute_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.close();
            }
        });
    }

    private void setupYearPicker() {
        // Values run from 0 to count - 1 and map to year labels. With the default bounds count is
        // 100, and value 0 shows "1970".
        int count = maxDate.get(Calendar.YEAR) - minDate.get(Calendar.YEAR) + 1;
        String[] dispalyYear = new String[count];
        for (int i = 0; i < count; i++) {
            dispalyYear[i] = Integer.toString(minDate.get(Calendar.YEAR) + i);
        }
        yearPicker.setMinValue(0);
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR) - minDate.get(Calendar.YEAR));
        yearPicker.setDisplayedValues(dispalyYear);
        yearPicker.setValue(year - minDate.get(Calendar.YEAR));
    }

    /**
     * start and end are 0-based months. Labels are cleared before the range changes so an old
     * label array is never paired with a new range.
     */
    private void setupMonthPicker(int start, int end) {
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(start);
        monthPicker.setMaxValue(end);
        // NumberPicker shows the label at value - start, so only the first end - start + 1 entries
        // are used. For start 6 and end 11, value 6 shows "07".
        String[] displayMonth = new String[end + 1];
        for (int i = 0; i < end + 1; i++) {
            displayMonth[i] = String.format(Locale.CHINA, "%02d", start + i + 1);

        }
        monthPicker.setDisplayedValues(displayMonth);
        // Keeps the 1-based month inside start + 1 to end + 1. With end 3, month 5 becomes 4.
        if (month > end) {
            month = end + 1;
        }
        if (month < start + 1) {
            month = start + 1;
        }
        monthPicker.setValue(month - 1);
    }

    private void setupDayPicker(int start, int end) {
        dayPicker.setDisplayedValues(null);
        dayPicker.setMinValue(start);
        dayPicker.setMaxValue(end);
        // Label index value - start holds start + (value - start) = value. For start 15, value 20
        // shows "20"; later entries are never shown.
        String[] displayDays = new String[end];
        for (int i = 0; i < end; i++) {
            displayDays[i] = String.format(Locale.CHINA, "%02d", start + i);
        }
        dayPicker.setDisplayedValues(displayDays);
        day = Math.max(Math.min(day, end), start);
        dayPicker.setValue(day);
    }

    private void init(){
        yearPicker = (NumberPicker) findViewById(R.id.select_year);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        yearPicker.setOnValueChangedListener(yearListener);

        monthPicker = (NumberPicker) findViewById(R.id.select_month);
        monthPicker.setOnValueChangedListener(monthListener);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        dayPicker = (NumberPicker) findViewById(R.id.select_day);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setOnValueChangedListener(dayListener);
    }

    /**
     * month is 1-based here. A date past maxDate or before minDate is replaced wholesale by that
     * bound. The pickers are then rebuilt in year, month, day order because each range depends on
     * the one before.
     */
    private void setDate(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(year, month - 1, day);
        if (date.compareTo(maxDate) == 1) {
            this.year = maxDate.get(Calendar.YEAR);
            this.month = maxDate.get(Calendar.MONTH) + 1;
            this.day = maxDate.get(Calendar.DAY_OF_MONTH);
        } else if (date.compareTo(minDate) == -1) {
            this.year = minDate.get(Calendar.YEAR);
            this.month = minDate.get(Calendar.MONTH) + 1;
            this.day = minDate.get(Calendar.DAY_OF_MONTH);
        } else {
            this.year = year;
            this.month = month;
            this.day = day;
        }
        setupYearPicker();
        updateMonthRange();
        updateDayRange();
    }

    /**
     * Months are cut only in the bound years: the minimum year starts at the minimum month, the
     * maximum year stops at the maximum month, and a shared year applies both limits.
     */
    private void updateMonthRange() {
        if (minDate.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR)) {
            setupMonthPicker(minDate.get(Calendar.MONTH), maxDate.get(Calendar.MONTH));
        } else if (year == minDate.get(Calendar.YEAR)) {
            setupMonthPicker(minDate.get(Calendar.MONTH), 11);
        } else if (year == maxDate.get(Calendar.YEAR)) {
            setupMonthPicker(0, maxDate.get(Calendar.MONTH));
        } else {
            setupMonthPicker(0, 11);
        }
    }

    private int getMonthLength() {
        if (month == 2) {
            // Gregorian leap rule: divisible by 4 and not by 100 unless also by 400, so 2000 gives
            // 29 and 1900 gives 28.
            return ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) ? 29 : 28;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            return 30;
        }
        return 31;
    }

    private void updateDayRange() {
        // Same pattern one level down: days are cut only in the bound months, otherwise they run
        // from 1 to the month length.
        if ((minDate.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR)) && (minDate.get(Calendar.MONTH) == maxDate.get(Calendar.MONTH))) {
            setupDayPicker(minDate.get(Calendar.DAY_OF_MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
        } else if (((year == minDate.get(Calendar.YEAR)) && (month == minDate.get(Calendar.MONTH) + 1))) {
            setupDayPicker(minDate.get(Calendar.DAY_OF_MONTH), getMonthLength());
        } else if (((year == maxDate.get(Calendar.YEAR)) && (month == maxDate.get(Calendar.MONTH) + 1))) {
            setupDayPicker(1, maxDate.get(Calendar.DAY_OF_MONTH));
        } else {
            setupDayPicker(1, getMonthLength());
        }
    }

    private void notifyDateChanged(boolean confirm) {
        // Year is sent as is. Month and day get a leading zero below 10, so month 3 and day 5
        // become "03" and "05".
        String yearText = "" +year;
        String monthText = ""+month;
        String dayText = ""+day;
        if (month < 10){
            monthText = "0"+month;
        }
        if(day< 10){
            dayText = "0"+day;
        }
        if (listener != null)
            listener.onDateTimeChanged(confirm, this, yearText, monthText, dayText);

    }

    /**
     * Only hides the column; day is still tracked and reported.
     */
    public void setDayHide() {
        dayPicker.setVisibility(View.GONE);
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.listener = listener;
    }

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(boolean confirm, DateTimePicker view, String year, String month, String day);
    }

    public interface OnDateTimeCancelListener {
        void close();
    }

    /**
     * The given Calendars replace the defaults as the same objects. They must be non-null, and
     * later changes to them move this picker's bounds.
     */
    public DateTimePicker(Context context, int year, int month, int day, Calendar minValue,
                          Calendar maxValue) {
        super(context);
        minDate.set(1970, 0, 1);
        maxDate.set(2069, 11, 31);
        minDate = minValue;
        maxDate = maxValue;
        inflate(context, R.layout.date_dialog, this);
        init();
        setDate(year, month, day);
        findViewById(R.id.yes_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDateChanged(true);
            }
        });
    }
}
