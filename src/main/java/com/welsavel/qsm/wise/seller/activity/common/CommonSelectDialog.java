/*
 * Shows a bottom dialog that lists the rows of a JSON reply's data array and reports the tapped
 * row through ICallBack. The constructor stores the shared action type and builds the list of keys
 * to copy, then calls loadItems. loadItems fills listData, sets the adapter and the click handler,
 * limits the list to five rows of height and makes the window as wide as the screen. The action
 * type copied while the dialog is built decides which callback a tap calls and whether the dialog
 * closes.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.CommonHasHeadSelectListAdapter;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.adapter.SaleSelectAccountAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSelectDialog extends Dialog {

    /**
     * Receives the tapped row. Action type 1 calls setAccount, 2 calls setWarehouse and 3 calls
     * setBranch; any other value calls nothing.
     */
    public interface ICallBack {
        void setWarehouse(String warehouseId, String warehouseName, String isLock);

        void setAccount(String accountId,String accountName, String accountType);

        void setBranch(String warehouseId, String warehouseName);
    }
    /**
     * Must be an Activity, because createAdapter and the window-width step both cast it to one.
     */
    private Context context; // 上下文对象
    private View contentView;
    private ListView listView;
    /**
     * This is static, so it is shared by every instance. Each constructor overwrites it, and
     * loadItems copies it for the click handler while the dialog is built.
     */
    public static int ActionType = 1; // 1选结算账户  2选仓库  3选分支机构

    private ICallBack callBack;
    /**
     * One map per row of the reply, in reply order. The click handler reads the tapped row from
     * here by position.
     */
    public List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    /**
     * Only these keys are copied from each JSON row; every other field of the row is dropped.
     */
    public List<String> listItemKey = new ArrayList<String>();

    private String selectedId;
    private String selectedName;
    /**
     * Static, so every instance shares one value. getAccountId and setSelectId use this field and
     * not selectedId.
     */
    public static String selectId = ""; // 选择的ID
    private String accountType;
    private String lockedFlag; // 是否被锁
    /**
     * Set on each accepted tap. It stays 0 until the first tap.
     */
    private int recPosition = 0; // 被点击的下标

    public CommonSelectDialog(@NonNull Context context, int theme,
                              int actionType, String seletctedId,
                              JSONObject jsonObject, ICallBack callBack) {
        super(context, R.style.BottomPopupWindowDialogStyle);
        contentView = LayoutInflater.from(context).inflate(R.layout.sale_select_account, null);
        this.context = context;
        // Overwrites the shared value for all instances. loadItems copies it below, so a dialog
        // built later does not change how this dialog handles taps.
        ActionType = actionType;

        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_BranchId);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_BranchName);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_WarehouseId);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_WarehouseName);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_DefaultOption);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_UserId);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_UserName);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_AccountId);
        listItemKey.add(CommonHasHeadSelectListAdapter.PARAM_AccountName);
        listItemKey.add(SaleModifyDataAdapter.PARAM_AccountType);
        listItemKey.add("IsLocked");
        listItemKey.add("BranchId");
        listItemKey.add("BranchName");
        listItemKey.add("IsSys");


        // Must be looked up before loadItems runs, because loadItems sets its adapter.
        listView = contentView.findViewById(R.id.listview);

        this.callBack = callBack;
        // Runs last so that listView and callBack are already in place when the list and click
        // handler are set up.
        loadItems(jsonObject);
    }


    /**
     * 创建ArrayAdapter
     *
     * @return
     */
    private ArrayAdapter<Map<String, Object>> createAdapter() {

        // Each call builds a new adapter over the same listData. loadItems calls this twice: once
        // for the list and once only to measure a row.
        return new SaleSelectAccountAdapter((Activity)context, listData);
    }

    //------------------------------------------------------------------------
    //  Getter、Setter方法
    //------------------------------------------------------------------------

    public String getAccountId() {
        // Returns the static selectId shared by all dialogs, not the id of the row tapped here.
        return selectId;
    }

    public List<Map<String, Object>> getListData() {
        return listData;
    }

    public ListView getListView() {
        return listView;
    }

    public int getRecPosition() {
        return recPosition;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }
    //------------------------------------------------------------------------
    //  业务方法
    //------------------------------------------------------------------------

    /**
     * 加载选择列表
     *
     * @param result
     */
    private void loadItems(JSONObject result) {

        try {

            JSONArray jsonArray = null;

            // Throws JSONException if the data entry is missing or is not an array. The catch
            // below then skips every later step, including setContentView.
            jsonArray = result.getJSONArray(BusinessData.PARAM_DATA);
            // 添加列表项
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // 添加自定义列表项
                for (String key : listItemKey) {
                    // A key missing from the row is not added to the map at all, so it is absent
                    // rather than empty.
                    if (!jsonArray.getJSONObject(i).has(key)) {
                        continue;
                    }
                    Object value = jsonArray.getJSONObject(i).get(key);
                    // A JSON null prints as "null", so it is stored as an empty string. For
                    // example, {"BranchId":"b1","BranchName":null,"Extra":1} becomes {BranchId=b1,
                    // BranchName=""}, and Extra is dropped.
                    if (value != null && !"null".equals(value.toString())) {
                        map.put(key, value);
                    } else {
                        map.put(key, "");
                    }
                }

                listData.add(map);
            }

            listView.setAdapter(createAdapter());
            // A local copy keeps this listener tied to the action type of this dialog, even if a
            // later constructor overwrites the static field.
            final int actionType = ActionType;
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // Taps at positions past the data, such as extra rows the list may add, are
                // ignored.
                if (position >= listData.size()) {
                    return;
                }
                recPosition = position;
                if (actionType == 1) {
                    selectedId = listData.get(position)
                            .get(CommonHasHeadSelectListAdapter.PARAM_AccountId).toString();
                    selectedName = listData.get(position)
                            .get(CommonHasHeadSelectListAdapter.PARAM_AccountName).toString();
                    accountType = listData.get(position)
                            .get(SaleModifyDataAdapter.PARAM_AccountType).toString();

                    callBack.setAccount(selectedId, selectedName, accountType);
                    dismiss();
                } else if (actionType == 2) {
                    selectedId = listData.get(position)
                            .get(CommonHasHeadSelectListAdapter.PARAM_WarehouseId).toString();
                    selectedName = listData.get(position)
                            .get(CommonHasHeadSelectListAdapter.PARAM_WarehouseName).toString();
                    // The lock flag is read through BusiUtil.getValueFromMap, unlike the id and
                    // name, which use get(...).toString().
                    lockedFlag = BusiUtil.getValueFromMap(listData.get(position), "IsLocked");

                    // Unlike types 1 and 3, no dismiss call follows, so the dialog stays open
                    // after a warehouse is picked.
                    callBack.setWarehouse(selectedId, selectedName, lockedFlag);
                } else if (actionType == 3) {
                    selectedId = listData.get(position)
                            .get("BranchId").toString();

                    selectedName = listData.get(position)
                            .get("BranchName").toString();
                    callBack.setBranch(selectedId, selectedName);
                    dismiss();
                }
            });

            // 设置高度
            if (listView.getCount() > 5) {
                // A fresh row view is measured with unspecified size limits (0, 0), which gives
                // its natural height.
                View viewItem = createAdapter().getView(0, null, listView);
                viewItem.measure(0, 0);
                int listViewHeight = (viewItem.getMeasuredHeight() + listView.getDividerHeight()) * 5;

                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                // The layout params object is changed in place before setContentView, so the
                // list's first layout uses this height.
                layoutParams.height = listViewHeight;
            }

            setContentView(contentView);
            contentView.findViewById(R.id.cancel_btn).setOnClickListener(v -> {
                dismiss();
            });

            // The window settings come after setContentView: the dialog sits at the bottom of the
            // screen at full screen width.
            Window dialogWindow = this.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = AndroidUtil.getScreenWidth((Activity) context);
            dialogWindow.setAttributes(lp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
