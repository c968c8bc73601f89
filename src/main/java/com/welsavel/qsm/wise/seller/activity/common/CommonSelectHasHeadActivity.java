/*
 * Lets the user pick a warehouse (action "1"), a settlement account ("2"), a handler ("3") or a
 * related salesperson ("4"), then returns the choice to the calling screen. setupViews reads the
 * action type and options from the launching Intent, and initData creates the business objects
 * that query uses to ask for the right list. handle takes each reply and adds its rows to
 * listData, or, after a warehouse lock change, updates the tapped row and taps it again.
 * onItemClick checks the warehouse lock state or the user's permission before goBack returns Id,
 * Name, BranchName, AccountType and BranchId with a result code. actionType, selectedId and
 * reloadOnce are static, so they are shared across instances.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.CommonHasHeadSelectListAdapter;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.business.BankAccountBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用选择仓库、经手人、结算账户界面
 */
public class CommonSelectHasHeadActivity extends BaseListActivity {

    /**
     * Created in initData. query uses one of the two, depending on actionType.
     */
    SaleAndStorageBusiness storageBusiness = null;
    BankAccountBusiness bankBusiness = null;

    /**
     * Static and overwritten from the Intent in setupViews. goBack, query and onItemClick all
     * branch on it.
     */
    public static String actionType = "";
    public static String selectedId = "";
    /**
     * When true, onRestart reloads the list each time the activity comes back. This class only
     * reads it and never resets it.
     */
    public static boolean reloadOnce = false;
    /**
     * Filled only for action "2" and sent back as AccountType. For other actions it stays empty.
     */
    String accountType = "";

    private TitleBarView titleBar = null;
    private String selectedName = "";
    private String branchName = "";
    private String branchId = "";
    private boolean verifyWarehousePerm = false;// 录入经手人,是否判断业务员的所属仓库和单据仓库的关系
    private ImageView selectedIcon;

    private int clickedPosition = 0; // 点击列表的项
    /**
     * Used together with clickedPosition. When the lock-change reply arrives, this value is
     * written into that row's IsLocked.
     */
    private boolean targetLockState = false; // 目标仓库的锁定状态


    /**
     * 设置页面内容
     */
    private void setupViews() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);

        // If the extra is missing, actionType is null. The "x".equals(actionType) checks then
        // match nothing, so no title is set and goBack sets no result.
        actionType = getIntent().getStringExtra("ActionType");
        selectedId = getIntent().getStringExtra("SelectedId");
        verifyWarehousePerm = getIntent().getBooleanExtra("VerifyWarehousePerm", false);
        // Intent extra keys are case-sensitive, so "isMultiWarehouse" here is a different extra
        // from "IsMultiWarehouse" below. This one only controls the alert text.
        if (getIntent().hasExtra("isMultiWarehouse")) {
            if (BusiUtil.getProductType() == 1 ||
                    BusiUtil.getProductType() == 51) {
                TextView textView = findViewById(R.id.tv_alert);
                textView.setVisibility(View.VISIBLE);
            }
        }
        // This runs after the check above, so IsToast hides the alert even when the product-type
        // check has just shown it.
        if (getIntent().getBooleanExtra("IsToast", false)){
            TextView textView = findViewById(R.id.tv_alert);
            textView.setVisibility(View.GONE);
        }
        if ("1".equals(actionType)) {
            titleBar.setTitle("选择仓库");
        } else if ("2".equals(actionType)) {
            titleBar.setTitle("选择结算账户");
        } else if ("3".equals(actionType)) {
            titleBar.setTitle("选择经手人");
        } else if("4".equals(actionType)){
            titleBar.setTitle("选择关联业务员");
        }
        // Multi-warehouse mode shows the top row with the "预订" entry and turns off the lock checks
        // in onItemClick.
        if (getIntent().getBooleanExtra("IsMultiWarehouse", false)) {
            findViewById(R.id.ll_top).setVisibility(View.VISIBLE);

            if (getIntent().getBooleanExtra("IsBat", false)) {
                selectedIcon = findViewById(R.id.iv_selected_icon);
                // The selected mark appears only when no id was passed in and the caller did not
                // send ShowSelect.
                if (selectedId.equals("") && !getIntent().hasExtra("ShowSelect"))
                    selectedIcon.setVisibility(View.VISIBLE);
                else
                    selectedIcon.setVisibility(View.GONE);
            }

            // Picking the "预订" entry returns an empty id with the fixed name "预订". Branch and
            // account fields keep whatever values they already hold.
            findViewById(R.id.ll_destine).setOnClickListener(v -> {
                selectedId = "";
                selectedName = "预订";
                goBack();
            });
        }

    }

    private void goBack() {
        Intent myIntent = new Intent();
        myIntent.putExtra("Id", selectedId);
        myIntent.putExtra("Name", selectedName);
        myIntent.putExtra("BranchName", branchName);
        myIntent.putExtra("AccountType", accountType);
        myIntent.putExtra("BranchId", branchId);

        // Action "3" and action "4" share result code 3. Any other action type finishes without
        // setting a result.
        if ("1".equals(actionType)) {
            setResult(1, myIntent);
        } else if ("2".equals(actionType)) {
            setResult(2, myIntent);
        } else if ("3".equals(actionType) || "4".equals(actionType)) {
            setResult(3, myIntent);
        }
        finish();
    }

    /**
     * 初始化页面内容
     */
    private void initData() {
        storageBusiness = new SaleAndStorageBusiness(this);
        bankBusiness = new BankAccountBusiness(this);

        reLoad();
    }


    @Override
    public int getLayout() {
        return R.layout.common_has_head_select_list;
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new CommonHasHeadSelectListAdapter(this, listData);
    }

    @Override
    public void handle(Object result, MessageType type) {
        try {
            if (result instanceof BusinessData) {
                BusinessData businessData = (BusinessData) result;
                // On failure the page steps back. The success branch below is then skipped, so the
                // timeout or message branch handles the rest.
                if (!businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    stepBackFailedPage();
                }

                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess) == true) {
                    // This is the reply to the quick lock or unlock offered in onItemClick.
                    if ("ACT_WareHouse_UpdateWarehouseLockState".equals(businessData.getActionName())) {
                        // 更新仓库的锁定状态
                        listData.get(clickedPosition).put("IsLocked", targetLockState ? "1" : "0");
                        listView.performItemClick(null, clickedPosition, 0);
                    } else {
                        // 过滤分店数据
                        if (getIntent().getBooleanExtra("IsOnlyShowStoreAccount",false) && UserLoginInfo.getInstances().getIsManyStoreVersion()) {
                            String branchId = getIntent().getStringExtra("BranchId");
                            filterByBranch(branchId, businessData);
                            addData(businessData, "");
                        } else if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
                            // 分店带上分支机构
                            addData(businessData, "BranchId");
                        } else {
                            addData(businessData, "");
                        }
                    }
                } else if (BusinessData.TimeOutCode.equals(businessData.getData().getString(BusinessData.RequstState))) {
                    // Choosing OK shows the list again, hides the empty view and refreshes.
                    // Choosing cancel does nothing.
                    confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", (arg0, arg1) -> {
                        mPullDownView.setVisibility(View.VISIBLE);
                        llNoDataRoot.setVisibility(View.GONE);
                        onRefresh();
                    }, (arg0, arg1) -> {
                    });
                } else {
                    sendMessageToActivity(businessData.getData()
                            .getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 过滤分店数据，只显示该分店数据
     * @param branchId
     * @param businessData
     * @throws JSONException
     */
    private void filterByBranch(String branchId, BusinessData businessData) throws JSONException {
        JSONArray jsonArray = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);
        JSONArray arrayList = new JSONArray();
        int count = jsonArray.length();
        for (int i = 0; i < count; ++i) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // Matching ignores case. For example, with branchId "ab12", rows with BranchId "AB12"
            // and "cd34" leave only the first. A row without BranchId makes getString throw, and
            // the exception reaches the catch in handle.
            if (jsonObject.getString("BranchId").toLowerCase().equals(branchId.toLowerCase())) {
                arrayList.put(jsonObject);
            }
        }
        // Overwrites the data entry inside the same reply object, so the later addData call sees
        // only the filtered rows.
        businessData.getData().put(BusinessData.PARAM_DATA, arrayList);
    }

    @Override
    public void initListItemKey() {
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
        // IsLocked is kept only outside multi-warehouse mode, the only mode in which onItemClick
        // checks it.
        if (!getIntent().getBooleanExtra("IsMultiWarehouse", false))
            listItemKey.add("IsLocked");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews must run first: it fills actionType and verifyWarehousePerm, which query
        // reads. initData then creates the business objects query calls.
        setupViews();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        // Taps at positions past the data, such as extra list rows, are ignored.
        if (position >= listData.size())
            return;
        // Kept so that the lock-change reply in handle can update this same row and tap it again.
        clickedPosition = position; // 记录点击的下标

        if ("1".equals(actionType)) {
            String wId = listData.get(position).get("WarehouseId").toString();
            String wName = listData.get(position).get("WarehouseName").toString();
            if (!getIntent().getBooleanExtra("IsMultiWarehouse", false)) {
                // In inventory mode a warehouse must be locked. In in/out mode a locked warehouse
                // blocks the pick. Either way, a failed check returns before a selection is made.
                if (getIntent().getBooleanExtra("IsInventory", false)) {    // 盘点模式
                    // 检测是否锁定
                    String isLocked = BusiUtil.getValueFromMap(listData.get(position), "IsLocked");
                    if (!isLocked.equals("1")) {
                        // 提示锁定并操作
                        confirm("该仓库未锁定，锁定后才可以盘点", "快捷锁定", "暂不盘点",
                                (dialogInterface, i) -> {
                                    SaleAndStorageBusiness business = null;
                                    try {
                                        business = new SaleAndStorageBusiness(CommonSelectHasHeadActivity.this);
                                        business.updateWarehouseLockState(wId, wName, true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }, null);
                        // This is set as soon as the prompt is shown, before the user answers.
                        // handle reads it only when a lock-change reply arrives.
                        targetLockState = true;
                        return;
                    }
                } else {        // 出入库模式
                    // 检测是否锁定
                    String isLocked = BusiUtil.getValueFromMap(listData.get(position), "IsLocked");
                    if (isLocked.equals("1")) {
                        // With IsToast the caller gets a toast and no unlock offer, and
                        // targetLockState is left unchanged.
                        if (getIntent().getBooleanExtra("IsToast", false)){
                            AndroidUtil.showToast("该仓库正在盘点，解锁后才能进行出入库类业务操作！");
                            return;
                        }
                        // 提示解锁并操作
                        confirm("该仓库正在盘点，解锁后才能进行出入库类业务操作！", "快捷解锁", "取消",
                                (dialogInterface, i) -> {
                                    SaleAndStorageBusiness business = null;
                                    try {
                                        business = new SaleAndStorageBusiness(CommonSelectHasHeadActivity.this);
                                        business.updateWarehouseLockState(wId, wName, false);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }, null);
                        targetLockState = false;
                        return;
                    }
                }
            }
            selectedId = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_WarehouseId).toString();
            selectedName = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_WarehouseName).toString();
        } else if ("2".equals(actionType)) {
            selectedId = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_AccountId).toString();
            selectedName = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_AccountName).toString();
            accountType = listData.get(position).get(SaleModifyDataAdapter.PARAM_AccountType).toString();
        } else if ("3".equals(actionType) || "4".equals(actionType)) {
            String showAll = "0";
            // Without the look-at-other-bills permission, showAll stays "0" and only the signed-in
            // user may be picked.
            if (BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill))
                showAll = "1";

            selectedId = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_UserId).toString();
            // User ids are compared ignoring case. A different user is refused with a toast and
            // nothing is returned.
            if (("0".equals(showAll)) && !UserLoginInfo.getInstances().getUserId().toLowerCase().equals(selectedId.toLowerCase())) {
                AndroidUtil.showToastMessage(CommonSelectHasHeadActivity.this, "您没有查看他人单据权限，不能替他人代开单哦~", Toast.LENGTH_LONG);
                return;
            }
            selectedName = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_UserName).toString();
        }
        // Branch name and id are read for every action type, so the result always carries the
        // tapped row's branch.
        branchName = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_BranchName).toString();
        branchId = listData.get(position).get(CommonHasHeadSelectListAdapter.PARAM_BranchId).toString();
        goBack();
    }

    @Override
    public void onRestart() {
        if (reloadOnce) {
            // The reload is started before super.onRestart when reloadOnce is set.
            reLoad();
        }
        super.onRestart();
    }


    @Override
    public void query() {
        try {
            // Warehouses: showAllForIndex and defaultWarehouseId are set from where the user is
            // signed in and from the Intent. A non-head branch defaults to its own branch unless
            // IsTransferInWarehouse is present. At the head branch, a BranchId extra comes before
            // IsTransferInWarehouse; with neither, the request has no default and "0".
            if ("1".equals(actionType)) {
                // 仓库
                String showAllForIndex = "0";
                String defaultWarehouseId = "";
                if (!UserLoginInfo.getInstances().getIsSysBranch()) {
                    // 非总店
                    if (getIntent().hasExtra("IsTransferInWarehouse")) {
                        // 获取调入仓库时，显示所有仓库
                        showAllForIndex = "0";
                    } else {
                        defaultWarehouseId = UserLoginInfo.getInstances().getBranchId();
                        showAllForIndex = "1";
                    }
                } else {
                    // 总店
                    if (getIntent().hasExtra("BranchId")) {
                        defaultWarehouseId = getIntent().getStringExtra("BranchId");
                        showAllForIndex = "1";
                    } else if (getIntent().hasExtra("IsTransferInWarehouse")) {
                        // 获取调入仓库时，显示所有仓库
                        showAllForIndex = "0";
                    }
                }
                // The whole warehouse list is requested as one page: page 1 with the largest page
                // size.
                nowPageSize = Integer.MAX_VALUE;
                storageBusiness.queryWareHouseDropDownList(showAllForIndex, defaultWarehouseId, 1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(), "1");
            } else if ("2".equals(actionType)) {
                // 结算账户
                if (getIntent().hasExtra("SelectType") && "1".equals(getIntent().getStringExtra("SelectType"))) {
                    if (getIntent().hasExtra("BranchId")){
                        // ShowPayAccount is passed twice, with default true in the fifth argument
                        // and false in the last, so the two values differ only when the extra is
                        // absent.
                        bankBusiness.accountList(0, curPageIndex, APPConstants.PageBigSize, getIntent().getStringExtra("BranchId"), getIntent().getBooleanExtra("ShowPayAccount", true)
                                , getIntent().getBooleanExtra("IsPayEndDate",false), getIntent().getBooleanExtra("ShowPayAccount",false));
                    }else if(getIntent().hasExtra("OutBranchId")){
                        String outBranch = getIntent().getStringExtra("OutBranchId");
                        String inBranch = getIntent().getStringExtra("InBranchId");
                        bankBusiness.accountList(curPageIndex, APPConstants.PageBigSize, outBranch,inBranch,
                                getIntent().getBooleanExtra("ShowPayAccount", true), getIntent().getBooleanExtra("IsPayEndDate", false),
                                getIntent().getBooleanExtra("ShowPayAccount",false));
                    }else{
                        String branchId = "";
                        if (!UserLoginInfo.getInstances().getIsSysBranch()){
                            branchId = UserLoginInfo.getInstances().getBranchId();
                        }
                        bankBusiness.accountList(0, curPageIndex, APPConstants.PageBigSize, branchId, getIntent().getBooleanExtra("ShowPayAccount", true)
                                , getIntent().getBooleanExtra("IsPayEndDate", false), getIntent().getBooleanExtra("ShowPayAccount",false));
                    }
                } else {
                    bankBusiness.accountList(0, curPageIndex, APPConstants.PageBigSize, "", getIntent().getBooleanExtra("ShowPayAccount", true)
                            , getIntent().getBooleanExtra("IsPayEndDate", false), getIntent().getBooleanExtra("ShowPayAccount",false));
                }
            } else if ("3".equals(actionType) || "4".equals(actionType)) {
                // 业务员 4是选关联业务员
                if (getIntent().hasExtra("SelectType") && "1".equals(getIntent().getStringExtra("SelectType"))) {
                    String warehouseId = "";
                    if (getIntent().hasExtra("WarehouseId")) {
                        warehouseId = getIntent().getStringExtra("WarehouseId");
                    }
                    if (getIntent().hasExtra("SelectBranchId")) {
                        String employeeWarehouseId = "";
                        if (getIntent().hasExtra("InWarehouseId")) {
                            employeeWarehouseId = getIntent().getStringExtra("InWarehouseId");
                        }
                        // With OutBranchId, the source branch is sent as well, next to the
                        // in-warehouse and warehouse ids.
                        if (getIntent().hasExtra("OutBranchId")) {
                            storageBusiness.queryEmployee(employeeWarehouseId, warehouseId, "", curPageIndex, APPConstants.PageBigSize,
                                    getIntent().getStringExtra("SelectBranchId"), getIntent().getStringExtra("OutBranchId"), "1", verifyWarehousePerm);
                        } else {
                            if (StringUtil.isStringNotEmpty(employeeWarehouseId)) {
                                storageBusiness.queryEmployee(employeeWarehouseId, warehouseId, "",
                                        curPageIndex, APPConstants.PageBigSize,
                                        getIntent().getStringExtra("SelectBranchId"), "1", verifyWarehousePerm);
                            } else {
                                storageBusiness.queryEmployee(warehouseId, "", curPageIndex, APPConstants.PageBigSize,
                                        getIntent().getStringExtra("SelectBranchId"), "1", verifyWarehousePerm, "");
                            }
                        }
                    } else if (getIntent().hasExtra("BranchId")) {
                        if (StringUtil.isStringEmpty(warehouseId)) {
                            storageBusiness.queryEmployee("", curPageIndex, APPConstants.PageBigSize,
                                    getIntent().getStringExtra("BranchId"), "0", verifyWarehousePerm, false);
                        } else {
                            String employeeWarehouseId = "";
                            if (getIntent().hasExtra("InWarehouseId")) {
                                employeeWarehouseId = getIntent().getStringExtra("InWarehouseId");
                            }
                            if (StringUtil.isStringNotEmpty(employeeWarehouseId)) {
                                storageBusiness.queryEmployee(employeeWarehouseId, warehouseId, "", curPageIndex, APPConstants.PageBigSize,
                                        getIntent().getStringExtra("BranchId"), "0", verifyWarehousePerm);
                            } else {
                                storageBusiness.queryEmployee(warehouseId, "", curPageIndex, APPConstants.PageBigSize,
                                        getIntent().getStringExtra("BranchId"), "0", verifyWarehousePerm, "");
                            }
                        }
                    } else {
                        if (StringUtil.isStringEmpty(warehouseId)) {
                            storageBusiness.queryEmployee("", curPageIndex, APPConstants.PageBigSize,
                                    UserLoginInfo.getInstances().getBranchId(), "0", verifyWarehousePerm, false);
                        } else {
                            storageBusiness.queryEmployee(warehouseId, "", curPageIndex, APPConstants.PageBigSize,
                                    UserLoginInfo.getInstances().getBranchId(), "0", verifyWarehousePerm, "");
                        }
                    }
                } else {
                    // Without SelectType "1", employees are requested with no branch and no
                    // warehouse.
                    storageBusiness.queryEmployee("", curPageIndex, APPConstants.PageBigSize, "", "0", verifyWarehousePerm, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException above, since that exception is only printed.
        super.query();
    }

    @Override
    public void setNoData(boolean isShowNoData) {
        if (isShowNoData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }
}
