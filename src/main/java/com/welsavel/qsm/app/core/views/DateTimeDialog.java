/*
 * Shows a titleless dialog for picking an hour and minute on a 24-hour TimePicker, with a date
 * label and a tip text passed with its leading label and an orange colour to
 * StringUtil.setMarkedStr. Confirm hands the picked time to the registered OnBtnClickListener and
 * then closes the dialog. The cancel and back buttons only close it.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

public class DateTimeDialog extends Dialog implements View.OnClickListener {

    private TimePicker timePicker;	// 时分的选择控件
    /**
     * Optional: confirm skips the callback while this is null.
     */
    private OnBtnClickListener listener = null;

    public DateTimeDialog(Context context) {
        super(context);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
        setContentView(R.layout.date_time_dialog);
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        findViewById(R.id.yes_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        TextView tips = (TextView) findViewById(R.id.tips);
        String tips_= "温馨提示：该功能用于处理因错录单据导致的成本价异常，需补录以前的业务单据及精确业务时间。";
        tips.setText(StringUtil.setMarkedStr(tips_,"温馨提示：",context.getResources().getColor(R.color.orange)));
    }

    public void setOnBtnClickListener(OnBtnClickListener listener_){
        listener = listener_;
    }
    /**
     * The string is shown as given in the cur_date label; nothing parses or checks it.
     */
    public void setData(String date){
        ((TextView)findViewById(R.id.cur_date)).setText(date);
    }

    /**
     * The picker is in 24-hour mode, so hour is expected in 0 to 23 and minute in 0 to 59.
     */
    public void setTime(int newHour, int newMin){
        timePicker.setCurrentHour(newHour);
        timePicker.setCurrentMinute(newMin);
    }

    public interface OnBtnClickListener {
        public void setOKBtnClickListener(int newHour, int newMin);
    }

    /**
     * Forwards to the TimePicker, so this listener hears every change while scrolling, before any
     * confirm.
     */
    public void setTimeListener(TimePicker.OnTimeChangedListener listener){
        timePicker.setOnTimeChangedListener(listener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yes_btn:
                // The time is read before dismiss, and the listener runs while this dialog is
                // still showing.
                int hour = timePicker.getCurrentHour();
                int min = timePicker.getCurrentMinute();
                if(listener!=null){
                    listener.setOKBtnClickListener(hour, min);
                }
                this.dismiss();
            case R.id.cancel_btn:
                this.dismiss();
            case R.id.btn_back:
                this.dismiss();
                break;
            default:
                break;
        }
    }

}
