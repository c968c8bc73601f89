/*
 * A form row with a label, a value text and optional marks, whose behaviour is chosen by the
 * widgetType XML attribute. Type 1 opens a date or date-time picker when the row is tapped, type 2
 * shows an image toggle whose state is a string, and any other type only displays text. The value
 * is held twice: valueView gives the editable look and runValueView the read-only look, and
 * setState and setDisable switch between them. setText keeps both views, and for type 2 stateValue
 * and the toggle image, in step; getSelectValue returns stateValue for type 2 and selectValue
 * otherwise. The picker dialogs parse the current text as year-month-day and write the chosen date
 * back through setText.
 */
package com.welsavel.qsm.app.core.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.Calendar;

public class DropDownView extends RelativeLayout implements View.OnClickListener {

    /**
     * Context given to the constructor; showTimePickerDialog builds its dialog from it.
     */
    private Context context;
    TextView labelView = null;
    TextView valueView = null;
    ImageView mustInputIcon = null;
    /**
     * Read-only copy of the value, shown instead of valueView when the row is not editable; for
     * type 2 it holds a word for the state.
     */
    TextView runValueView = null;

    /**
     * Created again on each showTimePickerDialog call; setDayHide dereferences it, so it must run
     * only after the dialog is created.
     */
    DateTimePickerDialog dateTimeDialog = null;
    LinearLayout firstLine = null;
    private LinearLayout arrowLayout = null;
    private LinearLayout valueContainer;

    /**
     * Created by showDatePick; setChildDisplay reads its window, so setChildDisplay must be called
     * only after showDatePick.
     */
    private DatePickerDialog datePickerDialog = null;
    /**
     * "year", "month" or anything else for a full date; it controls both the text written by
     * dateSetListener and which picker fields stay enabled.
     */
    private String flag;
    /**
     * When 2, setShowType hides the day spinner and forces flag to "month".
     */
    private int dateType = 1;
    private ImageView stateImage = null;
    /**
     * Toggle state for type 2 rows: "0" is off, and any other value counts as on.
     */
    private String stateValue = "0";
    private String widgetType = "";

    /**
     * Code value behind the shown text for non-toggle rows; set by setText(value, text) and
     * cleared whenever setText gets empty text.
     */
    private String selectValue = "";
    /**
     * Earliest date the plain date picker allows, in epoch milliseconds; -1 means no limit.
     */
    private long minDate = -1;
    /**
     * Set by setState; while false, a tap on a type 1 row opens no picker.
     */
    private boolean enabled = true;
    private boolean verifyWarehousePerm = false;
    /**
     * Value "1" makes showTimePickerDialog call setDateLimt on the new dialog; an empty XML value
     * becomes "0".
     */
    private String isLimitDate = "0";
    private boolean balanceLimit = false;
    private boolean isHide;
    /**
     * Switches the type 2 read-only text to yes/no words instead of enabled/not-enabled words.
     */
    private boolean forAccount = false;
    /**
     * When true, showTimePickerDialog calls showHMSButton with an hour, minute and second taken
     * from the text or the current clock.
     */
    private boolean showHMS = false;

    /**
     * Only the AttributeSet constructor inflates the layout; with this one the view fields stay
     * null.
     */
    public DropDownView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Acts only when isHide is true; showTimePickerDialog calls it after creating dateTimeDialog,
     * so the dialog exists by then.
     */
    private void setDayHide(boolean isHide) {

        if (isHide) {
            dateTimeDialog.setDayHide();
            dateTimeDialog.setIsHide(true);
        }
    }

    public DropDownView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        // Inflates form_dropdown into this view as root, so the child lookups below search this
        // row.
        LayoutInflater.from(context).inflate(R.layout.form_dropdown, this,
                true);
        labelView = (TextView) findViewById(R.id.txtLabel);
        valueView = (TextView) findViewById(R.id.txtValue);
        mustInputIcon = (ImageView) findViewById(R.id.mustInput);
        runValueView = (TextView) findViewById(R.id.runtxtValue);
        stateImage = (ImageView) findViewById(R.id.state_img);
        arrowLayout = (LinearLayout) findViewById(R.id.arrow_ll);
        valueContainer = (LinearLayout) findViewById(R.id.ll_txt);

        context.obtainStyledAttributes(set, R.styleable.Form);

        // Attributes are read by name through StyleableUtil, with defaults for mustinput and
        // showline.
        boolean mustInput = StyleableUtil.getBoolean(set, "mustinput", false);
        isLimitDate = StyleableUtil.getString(set, "isLimitDate");
        if(StringUtil.isStringEmpty(isLimitDate)){
            isLimitDate = "0";
        }
        if (!mustInput) {
            mustInputIcon.setVisibility(View.INVISIBLE);
        } else {

            mustInputIcon.setVisibility(View.VISIBLE);
        }

        firstLine = (LinearLayout) findViewById(R.id.line);
        boolean showline = StyleableUtil.getBoolean(set, "showline", true);
        if (!showline) {
            this.firstLine.setVisibility(View.GONE);
        } else {
            this.firstLine.setVisibility(View.VISIBLE);
        }
        // An empty type means "0", a plain text row.
        widgetType = StyleableUtil.getString(set, "widgetType");
        if (StringUtil.isStringEmpty(widgetType)) {
            widgetType = "0";
        }
        verifyWarehousePerm = StyleableUtil.getBoolean(set, "VerifyWarehousePerm", false);
        String label = StyleableUtil.getString(set, "label");
        labelView.setText(label);
        String hint = StyleableUtil.getString(set, "hint");
        if (StringUtil.isStringNotEmpty(hint)) {
            valueView.setHint(hint);
            runValueView.setHint(hint);
        }
        this.stateImage.setOnClickListener(this);
        // Type 2 hides the arrow, stores the integer value attribute in stateValue as text, and
        // shows the toggle area ll_state in place of the text area ll_txt.
        if ("2".equals(widgetType)) {
            this.arrowLayout.setVisibility(View.INVISIBLE);
            stateValue = StyleableUtil.getInt(set, "value", 0) + "";
            if ("0".equals(stateValue)) {
                stateImage.setImageResource(R.drawable.unable);
            } else {
                stateImage.setImageResource(R.drawable.able);
            }
            findViewById(R.id.ll_state).setVisibility(VISIBLE);
            findViewById(R.id.ll_txt).setVisibility(GONE);
        }
        // Only type 1 rows listen for taps on ll_main, which open a picker through onClick.
        if ("1".equals(widgetType)) {
            findViewById(R.id.ll_main).setOnClickListener(this);

        }
    }

    /**
     * 设置日期的显示类型（year / month）
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * 设置状态
     *
     * @param isEnable     是否可点击
     * @param showMustMark 是否显示必录
     */
    public void setState(boolean isEnable, boolean showMustMark) {
        // The enabled branch shows valueView, and for type 2 the toggle, and turns the must-input
        // mark on only when showMustMark is true; it never hides the mark. The disabled branch
        // shows runValueView and, for type 2, fills it with a word for stateValue.
        this.enabled = isEnable;
        if (isEnable) {
            if (showMustMark) {
                this.mustInputIcon.setVisibility(View.VISIBLE);
            }
            this.valueView.setVisibility(View.VISIBLE);
            this.runValueView.setVisibility(View.GONE);
            if ("2".equals(this.widgetType)) {
                this.findViewById(R.id.ll_txt).setVisibility(GONE);
                this.findViewById(R.id.ll_state).setVisibility(View.VISIBLE);
                this.stateImage.setVisibility(View.VISIBLE);
            }

        } else {
            this.mustInputIcon.setVisibility(View.INVISIBLE);
            this.valueView.setVisibility(View.GONE);
            this.runValueView.setVisibility(View.VISIBLE);
            this.findViewById(R.id.ll_state).setVisibility(View.GONE);
            if ("2".equals(this.widgetType)) {
                this.findViewById(R.id.ll_txt).setVisibility(View.VISIBLE);
                this.stateImage.setVisibility(View.GONE);
                if ("0".equals(stateValue)) {
                    this.runValueView.setText(forAccount ? "否" : "未启用");
                } else {
                    this.runValueView.setText(forAccount ? "是" : "已启用");
                }
            }
        }
    }

    public boolean getVerifyWarehousePerm() {
        return this.verifyWarehousePerm;
    }

    /**
     * Also clears the value text and its hint; setOnlyLabel changes only the label, and
     * setLabelWithoutClearHint keeps the hint.
     */
    public void setLabel(String text) {
        labelView.setText(text);
        this.valueView.setText("");
        this.valueView.setHint("");
    }

    public void setOnlyLabel(String text) {
        labelView.setText(text);
    }

    public void setLabelWithoutClearHint(String text) {
        labelView.setText(text);
        this.valueView.setText("");
    }

    public void setLabelColor(int color) {
        if (this.labelView != null) {
            this.labelView.setTextColor(color);
        }
    }

    public void setMustInputGone() {
        this.mustInputIcon.setVisibility(View.GONE);
    }

    public void initLabel(float weight) {
        // The parameters are cast to LinearLayout.LayoutParams, so llLabel must sit inside a
        // LinearLayout.
        LinearLayout llLabel = (LinearLayout) findViewById(R.id.llLabel);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llLabel.getLayoutParams();
        params.weight = weight;
        llLabel.setLayoutParams(params);
    }

    public void setContentWeight(float weight) {
        // Width 0 plus a weight lets the parent LinearLayout share space by weight; this replaces
        // any earlier params of the value container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
        this.valueContainer.setLayoutParams(params);
    }

    public void addToggleOnClickListener(OnClickListener listener) {
        // Replaces the listener set in the constructor. This view's toggle logic runs first, so
        // the caller's listener already sees the flipped stateValue.
        this.findViewById(R.id.state_img).setOnClickListener(v -> {
            onClick(v);
            listener.onClick(v);
        });
    }

    public void addTextChangedListener(TextWatcher watcher) {
        valueView.addTextChangedListener(watcher);
    }

    public void setFirstLineVisiable(boolean visble) {
        if (visble) {
            this.firstLine.setVisibility(View.VISIBLE);
        } else {
            this.firstLine.setVisibility(View.GONE);
        }
    }

    public void setArrawVisible(boolean visible) {
        if (visible) {
            this.arrowLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, keeps the arrow's space, so the value column does not shift.
            this.arrowLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setHint(String hint) {
        valueView.setHint(hint);
        runValueView.setHint(hint);
    }

    /**
     * The parameter only decides whether the arrow stays visible. The rest switches the row to its
     * read-only look and, for type 2, writes a stopped/started word chosen by stateValue; enabled
     * is not changed.
     */
    public void setDisable(boolean visible) {
        if (visible) {
            this.arrowLayout.setVisibility(View.VISIBLE);
        } else {
            this.arrowLayout.setVisibility(View.INVISIBLE);
        }
        this.mustInputIcon.setVisibility(View.INVISIBLE);
        this.labelView.setTextColor(getResources().getColor(R.color.detail_label));
        this.valueView.setVisibility(View.GONE);
        this.runValueView.setVisibility(View.VISIBLE);
        this.findViewById(R.id.ll_txt).setVisibility(View.VISIBLE);
        this.findViewById(R.id.ll_state).setVisibility(View.GONE);
        if ("2".equals(this.widgetType)) {
            this.stateImage.setVisibility(GONE);
            if ("0".equals(stateValue)) {
                this.runValueView.setText("停用");
            } else {
                this.runValueView.setText("启用");
            }
        }
    }

    public void setText(String text, boolean isArrowShown) {
        if (isArrowShown) {
            this.arrowLayout.setVisibility(View.VISIBLE);
        } else {
            this.arrowLayout.setVisibility(View.INVISIBLE);
        }
        this.valueView.setVisibility(View.VISIBLE);
        this.runValueView.setVisibility(View.GONE);
        // Both null and the literal string "null" become empty text.
        if (text == null || "null".equals(text.toString())) {
            text = "";
        }
        valueView.setText(text);
        runValueView.setText(StringUtil.replaceNullStr(text));
    }

    public void setMinDate(String minDate) {
        if (StringUtil.isStringNotEmpty(minDate)) {
            // Parses the string with DateUtil and adds zero days before taking epoch milliseconds;
            // empty input keeps the current limit.
            this.minDate = DateUtil.addDay(DateUtil.parseDateStrToDate(minDate), 0).getTime();
        }
    }

    public void setTextShowArrow(String text) {
        this.valueView.setVisibility(View.VISIBLE);
        this.runValueView.setVisibility(View.GONE);
        if (text == null || "null".equals(text.toString())) {
            text = "";
        }
        valueView.setText(text);
        runValueView.setText(StringUtil.replaceNullStr(text));
        // Centers runValueView in its LinearLayout and gives it a 12-pixel right margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) runValueView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 12, 0);
        runValueView.setLayoutParams(params);
    }


    public void setText(String text) {
        if (text == null || "null".equals(text.toString())) {
            text = "";
        }
        // Unlike the two-argument setText overload, this sets no code value and clears selectValue
        // only on empty text.
        valueView.setText(text);
        runValueView.setText(text);
        if (StringUtil.isStringEmpty(text)) {
            this.selectValue = "";
        }
        // For type 2 the text becomes the new state, and runValueView is overwritten with a state
        // word; example: "0" shows the unable image and 未启用, or 否 when forAccount is set.
        if ("2".equals(this.widgetType)) {
            this.stateValue = text;
            if ("0".equals(text)) {
                this.stateImage.setImageResource(R.drawable.unable);
                this.runValueView.setText(forAccount ? "否" : "未启用");
            } else {
                this.stateImage.setImageResource(R.drawable.able);
                this.runValueView.setText(forAccount ? "是" : "已启用");
            }
        }
    }

    public void setText(String value, String text) {
        // selectValue is set first, so empty text then clears it again inside setText.
        this.selectValue = value;
        setText(text);
    }

    public String getText() {
        // Reads valueView only; for type 2 this is the raw state string after a toggle tap or
        // setText.
        return valueView.getText().toString();
    }

    public String getSelectValue() {
        if ("2".equals(widgetType)) {
            return this.stateValue;
        } else {
            return selectValue;
        }
    }

    public void setTextColor(int color) {
        this.valueView.setTextColor(color);
        this.runValueView.setTextColor(color);
    }

    public void setTextHintColor(int color) {
        this.valueView.setHintTextColor(color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_main:
                // Opens the date-time dialog on SDK 11 and above and the plain date picker below
                // that, but only while the row is enabled.
                if ("1".equals(this.widgetType) && enabled) {
                    if (AndroidUtil.getSDKVersion() >= 11) {
                        showTimePickerDialog();
                    } else {
                        showDatePick();
                    }
                }
                break;
            case R.id.state_img:
                // Any state other than "0" flips to "0". The new state is also written into
                // valueView, so getText and any TextWatcher added through addTextChangedListener
                // see it.
                if ("0".equals(stateValue)) {
                    stateValue = "1";
                    this.stateImage.setImageResource(R.drawable.able);
                } else {
                    stateValue = "0";
                    this.stateImage.setImageResource(R.drawable.unable);
                }
                valueView.setText(stateValue);
                break;
        }
    }


    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months start at 0, so 1 is added, and month and day are padded to two
            // digits; example: monthOfYear 0 and dayOfMonth 5 become "01" and "05".
            String month = String.valueOf(monthOfYear + 1);
            String day = String.valueOf(dayOfMonth);
            if ((monthOfYear + 1) < 10) {
                month = "0" + (monthOfYear + 1);
            }
            if (dayOfMonth < 10) {
                day = "0" + dayOfMonth;
            }
            // flag chooses how much is written: year only, year-month, or year-month-day.
            if ("year".equals(flag)) {
                setText(year + "");
            } else if ("month".equals(flag)) {
                setText(year + "-" + month);
            } else {
                setText(year + "-" + month + "-" + day);
            }
        }
    };

    public void showDatePick() {
        String date = valueView.getText().toString();
        if (date == null || "".equals(date)) {
            Calendar calendar = Calendar.getInstance();
            datePickerDialog = new DatePickerDialog(getContext(), dateSetListener, // 绑定监听器
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            // The text is split on '-' and the first part must parse as the year. The month part
            // is reduced by one because the dialog takes months from 0; example: "Y-3-9" gives
            // month index 2 and day 9. Non-numeric parts throw NumberFormatException.
            String[] temp = date.split("-");
            int year = Integer.parseInt(temp[0]);
            int month = 1;
            if (temp.length >= 2) {
                month = Integer.parseInt(temp[1]) - 1;
            }
            int day = 1;
            if (temp.length >= 3) {
                day = Integer.parseInt(temp[2]);
            }

            datePickerDialog = new DatePickerDialog(getContext(), dateSetListener, // 绑定监听器
                    year, month, day);
        }
        datePickerDialog.show();
        datePickerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 隐藏软键盘
        // The DatePicker is found by walking the dialog window's view tree; minDate is applied
        // only on SDK 11 or later and only when it was set.
        DatePicker datePicker = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
        if (AndroidUtil.getSDKVersion() >= 11 && minDate != -1) {
            datePicker.setMinDate(minDate);
        }

        // setShowType may change flag to "month", so it runs before setChildDisplay reads
        // this.flag.
        setShowType(datePicker);
        setChildDisplay(this.flag);

    }


    public void setChildDisplay(String flag) {

        // Enables spinners by position to match flag and the system date order. For "year" only
        // the year spinner stays usable, and for "month" the year and month spinners. The year
        // sits at index 2 when the format is mm-dd-yyyy or dd-mm-yyyy and at index 0 for any other
        // format.
        DatePicker datePicker = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
        String systemFormat = AndroidUtil.getSystemDateFormat(BaseActivity.baseContext);
        systemFormat = systemFormat.toLowerCase();
        if (datePicker != null) {
            if ("year".equals(flag)) {
                if ("mm-dd-yyyy".equals(systemFormat) || "dd-mm-yyyy".equals(systemFormat)) {
                    setDatePartsEnabled(datePicker, false, false, true);
                } else {
                    setDatePartsEnabled(datePicker, true, false, false);
                }
            } else if ("month".equals(flag)) {
                if ("mm-dd-yyyy".equals(systemFormat)) {
                    setDatePartsEnabled(datePicker, true, false, true);
                } else if ("dd-mm-yyyy".equals(systemFormat)) {
                    setDatePartsEnabled(datePicker, false, true, true);
                } else {
                    setDatePartsEnabled(datePicker, true, true, false);
                }
            } else {
                setDatePartsEnabled(datePicker, true, true, true);
            }
        }
    }

    /**
     * 按顺序设置日期选择器的三个选择框是否可用
     */
    private void setDatePartsEnabled(DatePicker datePicker, boolean year, boolean month, boolean day) {
        ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setEnabled(year);
        ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setEnabled(month);
        ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setEnabled(day);
    }

    /**
     * 设置显示形式
     */
    private void setShowType(DatePicker datePicker) {
        if (2 == this.dateType) {
            this.flag = "month";
            // Reaches the spinner row through the same child path setDatePartsEnabled uses and
            // hides index 2.
            ViewGroup mSpinners = (ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
            mSpinners.getChildAt(2).setVisibility(View.GONE);
        }


    }

    /**
     * 递归寻找DatePickerView
     */
    private DatePicker findDatePicker(ViewGroup group) {
        // Depth-first search that returns the first DatePicker found, or null when group is null
        // or holds none.
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;

                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }

            }
        }
        return null;
    }

    public void showTimePickerDialog() {
        String date = valueView.getText().toString();
        if (date == null || "".equals(date)) {
            Calendar calendar = Calendar.getInstance();
            dateTimeDialog = new DateTimePickerDialog(context, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            if (showHMS) {
                dateTimeDialog.showHMSButton(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
            }
        } else {
            // Expects year-month-day, optionally followed by a space and hour:minute:second. A
            // missing month part is passed as 1, a missing day as 1, and missing time parts use
            // the current clock; example: "Y-3-9 8:05" gives month index 2, day 9, hour 8, minute
            // 5 and the current second.
            String[] temp = date.split("-");
            int year = Integer.parseInt(temp[0]);
            int month = 1;
            if (temp.length >= 2) {
                month = Integer.parseInt(temp[1]) - 1;
            }
            // 日期部分之后可能以空格分隔带有时分秒
            String[] dayAndTimeArray = (temp.length >= 3 ? temp[2] : "1").split(" ");

            Calendar calendar = Calendar.getInstance();
            int day = Integer.parseInt(dayAndTimeArray[0]);
            // 时分秒的默认值、
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            if (dayAndTimeArray.length >= 2) {
                String[] timeArray = dayAndTimeArray[1].split(":");
                if (timeArray.length >= 1) {
                    hourOfDay = Integer.parseInt(timeArray[0]);
                }
                if (timeArray.length >= 2) {
                    minute = Integer.parseInt(timeArray[1]);
                }
                if (timeArray.length >= 3) {
                    second = Integer.parseInt(timeArray[2]);
                }
            }
            dateTimeDialog = new DateTimePickerDialog(context, year, month, day);
            if (showHMS) {
                dateTimeDialog.showHMSButton(hourOfDay, minute, second);
            }
        }

        // Each option adds its own limit to the new dialog; setDayHide then runs on that same
        // dialog.
        if (isLimitDate.equals("1")) {
            this.dateTimeDialog.setDateLimt();
        }

        if (balanceLimit) {
            this.dateTimeDialog.setBalancetimelimt();
        }

        setDayHide(isHide);

        // The chosen result goes back through setText, which updates both value views and, for
        // type 2, the state.
        dateTimeDialog.setOnDateTimeSetListener(this::setText);


        dateTimeDialog.show();
    }

    public void setISHide(boolean ishide) {
        // Read on the next showTimePickerDialog call, where true hides the day part.
        this.isHide = ishide;
    }

    public void setBalancelimit() {
        // Once set, balanceLimit stays true; this class has no call that resets it.
        this.balanceLimit = true;
    }

    public void setForAccount(boolean isAccount) {
        this.forAccount = isAccount;
    }

    public void setShowHMS(boolean showHMS) {
        this.showHMS = showHMS;
    }
}
