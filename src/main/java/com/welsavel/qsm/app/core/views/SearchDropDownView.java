/*
 * Extends DropDownView. When widgetType is "3", it reads action, actionType and requestCode from
 * its attributes and makes the main row open that action for a result, passing the current
 * selection and filter settings as extras.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.welsavel.qsm.wise.seller.R;

/**
 * 搜索菜单里的条件项。除 DropDownView 的文本、日期（widgetType="1"）、开关（widgetType="2"）外，
 * widgetType="3" 点击时打开选择列表：action 为列表页的 action，actionType 传给列表页，
 * requestCode 为回到页面 onActivityResult 的请求码；已选值、选择范围等作为参数一并带上。
 */
public class SearchDropDownView extends DropDownView {
    private String action;
    private String actionType;
    private int requestCode;
    /**
     * These default to empty strings, so the extras are sent as strings even if they were never
     * set.
     */
    private String selectType = "";
    private String queryCreateUser = "";
    private String viewType = "";

    public SearchDropDownView(Context context, AttributeSet set) {
        super(context, set);
        // Other widget types never get this click listener, so openSelectList only runs for type
        // 3.
        if ("3".equals(StyleableUtil.getString(set, "widgetType"))) {
            action = StyleableUtil.getString(set, "action");
            actionType = StyleableUtil.getString(set, "actionType");
            requestCode = StyleableUtil.getInt(set, "requestCode", 0);
            findViewById(R.id.ll_main).setOnClickListener(v -> openSelectList());
        }
    }

    private void openSelectList() {
        // The action must resolve to an activity, and the context must be an Activity, because
        // startActivityForResult is called through a cast.
        Intent intent = new Intent(action);
        intent.putExtra("ActionType", actionType);
        intent.putExtra("SelectedId", getSelectValue());
        intent.putExtra("SelectType", selectType);
        intent.putExtra("QueryCreateUser", queryCreateUser);
        intent.putExtra("ViewType", viewType);
        ((Activity) getContext()).startActivityForResult(intent, requestCode);
    }

    public void showLine(boolean show) {
        setFirstLineVisiable(show);
    }

    /** "1" 只列出当前门店的人员 */
    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    /** "1" 只列出建过单据的人员 */
    public void setQueryCreateUser(String queryCreateUser) {
        this.queryCreateUser = queryCreateUser;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /** 选择关联业务员，列表页 ActionType 为 "4" */
    public void setIsSelectBusiUser(boolean isSelectBusiUser) {
        // Passing false leaves actionType as it is; it does not restore the attribute value.
        if (isSelectBusiUser) {
            actionType = "4";
        }
    }
}
