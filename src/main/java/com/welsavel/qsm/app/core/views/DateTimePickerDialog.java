/*
 * Wraps a DateTimePicker in an AlertDialog and turns the picked date into a string for an
 * OnDateTimeSetListener. Picker callbacks keep yearText, monthText and dayText current. When the
 * picker reports confirm, onClick formats them as year-month-day, year-month, or year-month-day
 * plus hour:minute:second. It can then reject the date against balance and registration dates held
 * statically on LoginActivity, and only after that delivers the result and dismisses. Option
 * setters must run before confirm, and the time part is edited in a DateTimeDialog that reopens
 * this one.
 */
package com.welsavel.qsm.app.core.views;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog extends AlertDialog {

    private String selectedDate;
    private DateTimePicker dateTimePicker;
    private OnDateTimeSetListener listener;
    private String yearText;
    private String monthText;
    private String dayText;
    private boolean showTime = false;
    private int hour ;
    private int minute;
    private int second;
    private boolean isHide = false;
    private boolean dateLimit = false;
    private boolean balanceLimit = false;

    /**
     * month is 0-based as in Calendar and becomes 1-based for the picker. The initial texts are
     * unpadded, so month 2 gives "3" until the picker reports a change.
     */
    public DateTimePickerDialog(Context context, int year, int month, int day) {
        super(context);
        dateTimePicker = new DateTimePicker(context, year, month + 1, day);
        setView(dateTimePicker);
        yearText = "" + year;
        monthText = "" + (month + 1);
        dayText = "" + day;
        dateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {

            @Override
            public void onDateTimeChanged(boolean confirm, DateTimePicker view, String year, String month, String day) {
                if(confirm){
                    yearText = year;
                    monthText = month;
                    dayText = day;
                    onClick();
                }else{
                    yearText = year;
                    monthText = month;
                    dayText = day;
                }
            }
        });
    }


    /**
     * showTime wins over isHide. Hour 9, minute 5 and second 0 append " 09:05:00" after the date.
     */
    public void onClick() {
        if(showTime){
            String hourText = ""+hour;
            String minuteText = ""+minute;
            String secondText = "" +second;
            if (hour < 10){
                hourText = "0"+hour;
            }
            if(minute< 10){
                minuteText = "0"+minute;
            }
            if(second < 10){
                secondText = "0"+second;
            }
            selectedDate = yearText + "-" + monthText + "-" + dayText + " "+ hourText+ ":" + minuteText + ":"+ secondText ;

        } else  if (isHide){
            selectedDate = yearText + "-" + monthText;
        }else {
            selectedDate = yearText + "-" + monthText + "-" + dayText;
        }


        // Both sides pass through StringUtil.setBalanceDate and are compared as strings, so the
        // selection must sort strictly after the last balance date. Otherwise a toast shows and
        // the dialog stays open.
        if(dateLimit){
            String lastBalanceDate = StringUtil.setBalanceDate(LoginActivity.LastBalanceDate,0,"");
            String converSelectedDate = StringUtil.setBalanceDate(selectedDate,0,selectedDate);

            if (lastBalanceDate.compareTo(converSelectedDate) >=0) {
                AndroidUtil.showToastMessage(getContext(), "该期间已结存/待结存，无法新增/编辑单据", Toast.LENGTH_SHORT);
                return;
            }
        }

        String maxDate;
        // 注册月份不早于2016-07时作为下限传入，否则为空
        String startDate = "";
        // The upper bound is today's date passed through setBalanceDate with offset -1. Each
        // failed range check shows a toast, sets selectedDate to that bound and returns without
        // calling the listener or dismissing.
        if (balanceLimit){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            Date date = new Date();// new Date()为获取当前系统时间
            maxDate = StringUtil.setBalanceDate(sdf.format(date),-1,"");
            String registerdate = StringUtil.setBalanceDate(LoginActivity.registerdate,0,"");

            // A registration date not earlier than "2016-07" becomes a lower bound here and also
            // the startDate passed to setBalanceDate below.
            if(registerdate.compareTo("2016-07") >= 0){
                if(selectedDate.compareTo(registerdate) <= -1 || selectedDate.compareTo(maxDate) >= 1 ){
                    AndroidUtil.showToastMessage(getContext(), "可选范围为"+registerdate+"至"+maxDate, Toast.LENGTH_SHORT);
                    selectedDate = maxDate;
                    return;
                }
                startDate = registerdate;
            }

            // This check also runs after the registration check passes. With no last balance date
            // the lower bound is "2016-07"; otherwise it is the last balance date passed through
            // setBalanceDate with offset 1.
            if(StringUtil.isStringEmpty(LoginActivity.LastBalanceDate)){
                registerdate = "2016-07";
                if(selectedDate.compareTo(registerdate) <= -1 || selectedDate.compareTo(maxDate) >= 1 ) {
                    AndroidUtil.showToastMessage(getContext(), "可选范围为" + registerdate + "至" + maxDate, Toast.LENGTH_SHORT);
                    selectedDate = maxDate;
                    return;
                }
            }
            else{
                String LastBalanceDate = StringUtil.setBalanceDate(LoginActivity.LastBalanceDate,1,startDate);

                if( selectedDate.compareTo(LastBalanceDate) <= -1 || selectedDate.compareTo(maxDate) >= 1 ){
                    AndroidUtil.showToastMessage(getContext(), "可选范围为"+LastBalanceDate+"至"+maxDate, Toast.LENGTH_SHORT);
                    selectedDate = maxDate;
                    return;
                }
            }
        }
        // Reached only when every enabled check passes; the listener is optional.
        if (listener != null)
            listener.OnDateTimeSet(selectedDate);
        dismiss();
    }
    public void setBalancetimelimt() {
        balanceLimit = true;
    }
    public void setDateLimt() {
        dateLimit = true;
    }
    public void setDayHide() {
        dateTimePicker.setDayHide();
    }

    /**
     * Changes only the output to year-month; setDayHide hides the picker column separately.
     */
    public void setIsHide(boolean isHide_) {
        isHide = isHide_;
    }

    /**
     * Stores the starting time and makes onClick append it. Tapping the picker's time row
     * dismisses this dialog and opens a DateTimeDialog pre-filled with the hour and minute passed
     * here and the current date texts. Its confirm stores the new hour and minute, leaves second
     * as is and shows this dialog again; cancelling leaves this dialog closed.
     */
    public void showHMSButton(final int hour, final int minute, final int second) {
        showTime = true;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        dateTimePicker.showHMSButton(new DateTimePicker.OnDateTimeCancelListener() {
            @Override
            public void close() {
                DateTimeDialog dialog = new DateTimeDialog(getContext());
                DateTimePickerDialog.this.dismiss();
                dialog.setTime(hour,minute);
                dialog.setData(yearText + "-" + monthText + "-" + dayText);
                dialog.setOnBtnClickListener(new DateTimeDialog.OnBtnClickListener() {
                    @Override
                    public void setOKBtnClickListener(int newHour, int newMin) {
                        DateTimePickerDialog.this.hour = newHour;
                        DateTimePickerDialog.this.minute = newMin;
                        DateTimePickerDialog.this.show();
                    }
                });
                dialog.show();
            }
        });
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    public interface OnDateTimeSetListener {
        void OnDateTimeSet(String dateTime);
    }

    /**
     * Same as the other constructor, but minValue and maxValue go through as the picker's bounds.
     */
    public DateTimePickerDialog(Context context, int year, int month, int day, Calendar minValue,
                                Calendar maxValue) {
        super(context);
        dateTimePicker = new DateTimePicker(context, year, month + 1, day,minValue,maxValue);
        setView(dateTimePicker);
        yearText = "" + year;
        monthText = "" + (month + 1);
        dayText = "" + day;
        dateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {

            @Override
            public void onDateTimeChanged(boolean confirm, DateTimePicker view, String year, String month, String day) {
                if (confirm){
                    yearText = year;
                    monthText = month;
                    dayText = day;
                    onClick();
                }else {
                    yearText = year;
                    monthText = month;
                    dayText = day;
                }

            }
        });
    }
}
