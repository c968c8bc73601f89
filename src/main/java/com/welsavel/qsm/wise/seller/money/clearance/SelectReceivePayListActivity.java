/*
 * Lets the user pick receivable, payable, advance-receipt or advance-payment bills (chosen by the
 * "Type" extra) from a paged, filterable list and hands the picks back to the calling screen.
 * Bills already chosen arrive as a JSON string in "BillList"; each loaded page marks matching rows
 * as checked, and every check change recomputes the select-all state and the total of
 * unwritten-off amounts. Searches go through ClearanceBusiness, and every reply, success or
 * failure, lands in handle(), which also drives an optional account-period chain: customer detail,
 * then payables state, then overdue date, then reload. On confirm, collectSelectedBills() rebuilds
 * selectBillList from the checked rows and keeps earlier picks that are not on screen, and the
 * result is returned with code 1. The back button in overdue mode returns code 0 with the overdue
 * switch state.
 */
package com.welsavel.qsm.wise.seller.money.clearance;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.ClearanceBusiness;
import com.welsavel.qsm.wise.seller.business.CustomBusiness;
import com.welsavel.qsm.wise.seller.business.FinanacialManagementBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SalesProfitBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择明细单
 */
public class SelectReceivePayListActivity extends BaseListActivity implements
		OnClickListener {


	/***
	 * 已选明细单
	 */
	public JSONArray selectBillList = new JSONArray();

	/*** 账期日 */
	private String accountDate;

	/*********
	 * 相关业务
	 */

	private ClearanceBusiness clearanceBusiness = null;

	/**
	 * Changes only on an IME search action, a scan result or a clear, not on every keystroke, so
	 * typed text has no effect on query() until one of those happens.
	 */
	private String searchKey = "";

	public EditText et_key;

	/**
	 * 筛选条件视图
	 */
	private View menuView = null;

	/**
	 * The default is overwritten in init() by the "Type" extra. A null or unknown value falls
	 * through to the advance-payment title and label.
	 */
	private String billType = "1"; // 1是应收单， 2是应付单，3是预收单，4是预付单

	/**
	 * 客户名称
	 */
	private String clientName = "";
	/**
	 * 供应商名称
	 */
	private String SupplierName = "";

	/**
	 * 全选
	 */
	private boolean allChecked = false;

	/**
	 * 是否仅仅显示逾期(否则显示全部)
	 */
	private boolean onlyShowOverdue = false;

	/**
	 * 客户信息
	 */
	private JSONObject customDetail = null;

	/**
	 * init() must run before anything that reads menuView, because menuView is only assigned
	 * there. reLoad() then starts the first page load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= 19) {
			// 透明导航栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		}
		init();

		// Only receivable and advance-receipt lists get this view type on the handler picker.
		// Payable lists keep the picker's default.
		if("1".equals(billType)||"3".equals(billType)){
			//				判断应收单、预收单的经手人权限为业务经手人权限
			((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setViewType("555");
		}
		reLoad(); // 加载流水数据
	}

	@Override
	public int getLayout() {
		return R.layout.select_receive_pay_list; // 引入布局到activity
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// 将数据传入adapter,做数据初始化
		return new SelectReceivePayListDataAdapter(SelectReceivePayListActivity.this, listData, billType);

	}

	/**
	 * Set to false only when a list reply has no "List" key. setNoData() reads it to choose the
	 * empty-contacts background over the generic one.
	 */
	private boolean hasData = true;


	/**
	 * Every business callback arrives here, told apart by action name. Success and failure are
	 * read from RP_IsSuccess. Any JSONException is only logged and clears isSearching, so a later
	 * search is not blocked.
	 */
	@Override
	public void handle(Object object, MessageType messageType) {

		try {
			if (object instanceof BusinessData) {
				BusinessData data = (BusinessData) object;

				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {

					if (ClearanceBusiness.ACT_Clearance_QueryReceivePayList.equals(data.getActionName())) {

						JSONObject dataObj = data.getData().getJSONObject("Data");
						// A successful reply without "List" means no rows at all, and is shown as
						// the empty state below.
						if (dataObj.has("List")) {
							hasData = true;
							JSONArray arr = dataObj.getJSONArray("List");
							int len = arr.length();
							// Marks each returned row whose BusiId matches a bill in
							// selectBillList, so earlier picks stay checked across pages and
							// reloads. The nested scan costs rows times selected bills.
							for(int i= 0; i <len; i++) {
								int len2 = selectBillList.length();
								for (int j=0; j < len2; j++){
									if(arr.getJSONObject(i).getString(SelectReceivePayListDataAdapter.PARAM_BusiId)
											.equals(selectBillList.getJSONObject(j).getString(SelectReceivePayListDataAdapter.PARAM_BusiId))) {
										arr.getJSONObject(i).put(SelectReceivePayListDataAdapter.PARAM_IsCheck, true);
										break;
									}
								}
							}
							// The marked array replaces PARAM_DATA before addData() copies rows
							// into listData. The flags set above would be lost if the original
							// payload were passed on.
							data.getData().put(BusinessData.PARAM_DATA, arr);
							addData(data, SelectReceivePayListDataAdapter.PARAM_BusiDateStr);
							// 初始化默认焦点
							findViewById(R.id.request_focus).requestFocus();
							// 处理查询成功逻辑
							if (slidingMenu.isMenuShowing()) {
								slidingMenu.toggle();
							}
							isSearching = false;

							// Both helpers read listData, so they must run after addData() has
							// merged the new page.
							updateSelectAllState();
							updateSelectedSum();
						} else {
							hasData = false;
							setNoData(true);
							isSearching = false;
						}

					} else if (CommonBusiness.ACT_StoreReserve_GetSOBState.equals(data
							.getActionName())) {
						// Stores the set-of-books state in the inherited state field. Nothing in
						// this class reads it.
						state = data.getData().getInt(BusinessData.PARAM_DATA);
					} else if ("SaleAndStorageBusiness.ACT_Sale_removeSale".equals(data.getActionName())) {
						// 删除销售单
						AndroidUtil.showToastMessage(SelectReceivePayListActivity.this, data.getData()
								.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
						reLoad();
					} else if ("ACT_Sale_WriteBackSale".equals(data.getActionName())) {
						// 冲正销售单
						AndroidUtil.showToastMessage(SelectReceivePayListActivity.this, data.getData()
								.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
						reLoad();
					} else if ("tenementBusiness.QueryReceivePayables".equals(data.getActionName())) {
						//accountperiodstate    0是没逾期   1是已逾期
						if (data.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("list").getJSONObject(0).getInt("accountperiodstate") == 1) {
							//已逾期
							//查询逾期日期
							SalesProfitBusiness businessSP = new SalesProfitBusiness(SelectReceivePayListActivity.this);
							businessSP.getOverDuePayDate(getIntent().getStringExtra("ClientId")); // 获取最后应付日期
						} else {
							//没逾期
							reLoad();

						}

					} else if (SalesProfitBusiness.ACT_ReceiveAndPay_GetOverDuePayDate.equals(data.getActionName())) {
						//获取最后应付日期
						accountDate = data.getData().getJSONObject(BusinessData.PARAM_DATA).getString("accountperioddate");

						// Now that accountDate is known, the overdue switch is configured, and the
						// reload picks up its state in query().
						initPeriodState();
						reLoad();
					} else if ("CustomBusiness.QueryCustomDetail".equals(data.getActionName())) {
						//查询客户信息
						customDetail = data.getData().getJSONObject(BusinessData.PARAM_DATA);
						// The payables query is issued only when the customer has an
						// account-period record ("APId") whose IsDelAP flag is "0". Any other
						// customer skips to a plain list load.
						if (customDetail.has("APId")&&customDetail.getString("IsDelAP").equals("0")) {
							String branchId = getIntent().getStringExtra("BranchId");
							String clientId = getIntent().getStringExtra("ClientId");
							FinanacialManagementBusiness business = new FinanacialManagementBusiness(SelectReceivePayListActivity.this);
							business.queryReceivePayables("1", branchId, "1", "", "", "1",
									"", 1, APPConstants.PageMiddleSize, "", "",
									"", "", clientId, "1");
						} else {
							reLoad();
						}
					}

				} else {
					// A failed list query steps the paging back, so the failed page is requested
					// again next time.
					if (ClearanceBusiness.ACT_Clearance_QueryReceivePayList.equals(data.getActionName())) {
						stepBackFailedPage();
					}

					// 超时时间提醒

					if ((ClearanceBusiness.ACT_Clearance_QueryReceivePayList)
							.equals(data.getActionName())
							&& BusinessData.TimeOutCode.equals(data.getData().getString(
							BusinessData.RequstState))) {
						// A timed-out list query offers a retry. Confirming shows the list, hides
						// the empty view and refreshes. Cancel does nothing.
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface d, int arg) {
										// 确定刷新请求重试
										mPullDownView.setVisibility(View.VISIBLE);
										llNoDataRoot.setVisibility(View.GONE);
										onRefresh();
									}
								}, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {

									}
								});
					}  else if (SalesProfitBusiness.ACT_ReceiveAndPay_GetOverDuePayDate.equals(data.getActionName())){
						//获取最后应付日期失败---继续加载列表
						reLoad();
					} else if ("CustomBusiness.QueryCustomDetail".equals(data.getActionName())) {

					}else {
						// A failed list query that is not a timeout reaches this branch too, and
						// shows the server message in a dialog. A failed overdue-date lookup
						// instead still loads the list, and a failed customer-detail query is
						// ignored.
						sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),
								MessageType.SHOW_DIALOG);
					}

					isSearching = false;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			isSearching = false;
		}

	}

	/**
	 * These keys decide which fields of each reply row are copied into listData. A field left out
	 * here is missing from every row that the adapter, goToBillDetail() and collectSelectedBills()
	 * read.
	 */
	@Override
	public void initListItemKey() {
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BusiDateStr); // 单据日期
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BusiId);		// 单据ID
		listItemKey.add("BusiNo"); // 单据编号
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BusiType); // 单据类型
		listItemKey.add("NoWoAmt");
		listItemKey.add("HasWoAmt");
		listItemKey.add("WoAmt");
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_ProductNameStr);
		listItemKey.add("BusiTypeStr");
		// 用于查看单据的权限判断
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BusiUserId);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_IsCheck);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_CreateUserId);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_BranchId);
		listItemKey.add(SelectReceivePayListDataAdapter.PARAM_WarehouseId);
	}

	/**
	 * Reads every filter from the side menu on each call, so filter edits take effect on the next
	 * page or reload without being saved.
	 */
	@Override
	public void query() {
		try {
			String saleStartDate = ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).getText(); // 业务开始日期
			String saleEndDate = ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).getText(); // 业务结束日期
			String createStartDate = ((SearchDropDownView) menuView.findViewById(R.id.createStartDate))
					.getText();
			String createEndDate = ((SearchDropDownView) menuView.findViewById(R.id.createEndDate))
					.getText();
			String operatorUserId = ((SearchDropDownView) menuView.findViewById(R.id.operator_user))
					.getSelectValue();
			String createUserId = ((SearchDropDownView) menuView.findViewById(R.id.create_user))
					.getSelectValue();
			String branchId = getIntent().getStringExtra("BranchId"); // 机构ID
			String woDate = getIntent().getStringExtra("WODate");

			// 仅显示逾期时，以逾期开关状态为准
			if (getIntent().getBooleanExtra("IsOnlyShowOverdueBill", false)) {
				// In overdue mode the switch's Boolean tag decides the overdue flag. init() sets
				// the tag before any query runs, so the cast always sees a Boolean.
				onlyShowOverdue = (Boolean)menuView.findViewById(R.id.iv_is_show_period_state_img).getTag();
			}

			// The page size matches nowPageSize set in init(), and curPageIndex comes from the
			// base class paging.
			clearanceBusiness.queryReceivePayList(searchKey.trim(), branchId, billType,
					clientName, SupplierName, saleStartDate, saleEndDate, createStartDate, createEndDate,
					operatorUserId, createUserId, onlyShowOverdue, curPageIndex, APPConstants.PageMinSize, woDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.query();
	}

	/**
	 * Rejects inverted date ranges before resetting paging. The dates are compared as strings, so
	 * the check is only right while both use the same zero-padded format, and equal dates
	 * (compareTo 0) pass. An empty bound skips the check.
	 */
	@Override
	public void reLoad() {

		String createStartDate = ((SearchDropDownView) menuView.findViewById(R.id.createStartDate))
				.getText();
		String createEndDate = ((SearchDropDownView) menuView.findViewById(R.id.createEndDate))
				.getText();
		if (StringUtil.isStringNotEmpty(createStartDate)
				&& StringUtil.isStringNotEmpty(createEndDate)
				&& createStartDate.compareTo(createEndDate) >= 1) {
			alert("制单开始日期不能大于制单结束日期");
			return;
		}

		String saleStartDate = ((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).getText(); // 业务开始日期
		String saleEndDate = ((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).getText(); // 业务结束日期
		if (StringUtil.isStringNotEmpty(saleStartDate)
				&& StringUtil.isStringNotEmpty(saleEndDate)
				&& saleStartDate.compareTo(saleEndDate) >= 1) {
			alert("业务开始日期不能大于业务结束日期");
			return;
		}

		super.reLoad();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the filter menu first, and only leaves the screen when the menu is
		// already closed.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared by the menu's finish row and its finish button. Both drop the keyword and reload with
	 * the current filters.
	 */
	private View.OnClickListener clearSearchListener = new Button.OnClickListener() {
		public void onClick(View v) {
			searchKey = "";
			reLoad();
		}
	};

	// 是否有数据
	@Override
	public void setNoData(boolean isNoData) {

		// With no rows, select-all is reset to "全选" and its click listener is removed, so it
		// cannot toggle an empty list. Showing rows again restores the listener.
		if (isNoData) {
			mPullDownView.setVisibility(View.GONE);
			if (!hasData) {
				this.llNoDataRoot.setBackgroundResource(R.drawable.no_contacts_data_img);
			} else {
				this.llNoDataRoot.setBackgroundResource(R.drawable.no_data_img);
			}
			this.llNoDataRoot.setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btn_select_all)).setText("全选");
			((Button) findViewById(R.id.btn_select_all)).setOnClickListener(null);
			allChecked = false;
		} else {

			((Button) findViewById(R.id.btn_select_all)).setOnClickListener(this);

			mPullDownView.setVisibility(View.VISIBLE);
			this.llNoDataRoot.setVisibility(View.GONE);
		}
	}

	/***********************************************************************
	 * 初始化数据
	 ***********************************************************************/
	private void init() {
		// Reads the type first, because the label, the title and the handler-picker rule in
		// onCreate all depend on it.
		this.billType = getIntent().getStringExtra("Type"); // 界面显示标题：应收还是应付
		((TextView) findViewById(R.id.tv_select_info)).setText("已选" + getTypeLabel() + "合计 "
				+ StringUtil.parseMoneySplitView("0", MoneyDecimalDigits));

		TitleBarView topBar = (TitleBarView) findViewById(R.id.titleBar);

		// 是否仅显示逾期记录
		onlyShowOverdue = getIntent().getBooleanExtra("IsOnlyShowOverdueBill", false);

		// 设置已选数量和金额
		try {
			// Seeds the selection from the caller. For example, two bills with "nowoamt" of "100"
			// and "50.5" show a total of 150.5, formatted with MoneyDecimalDigits. If parsing
			// fails, the exception is only logged and selectBillList stays empty.
			selectBillList = new JSONArray(getIntent().getStringExtra("BillList"));
			if (selectBillList.length() > 0) {

				double total = 0;

				int len = selectBillList.length();
				for (int i = 0; i < len; i++) {
					total += StringUtil.strToDouble(selectBillList.getJSONObject(i).getString("nowoamt").toString());
				}
				((TextView) findViewById(R.id.tv_select_info)).setText("已选" + getTypeLabel() + "合计 "
						+ StringUtil.parseMoneySplitView(total + "", MoneyDecimalDigits));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (getIntent().hasExtra("ClientName")) {
			clientName = getIntent().getStringExtra("ClientName");
		}

		if (getIntent().hasExtra("SupplierName")) {
			SupplierName = getIntent().getStringExtra("SupplierName");
		}

		findViewById(R.id.btn_select_all).setOnClickListener(this);

		if ("1".equals(billType)) {
			topBar.setTitle("选择应收单");

		} else if ("2".equals(billType)) {
			topBar.setTitle("选择应付单");

		} else if ("3".equals(billType)) {
			topBar.setTitle("选择预收单");

		} else {
			topBar.setTitle("选择预付单");

		}

		// Paging uses the same small page size that query() passes to the server.
		nowPageSize = APPConstants.PageMinSize;

		slidingMenu = initSlidingMenu(R.layout.select_receive_pay_list_menu); // 侧滑筛选菜单
		menuView = slidingMenu.getMenu(); // 获取到添加到侧滑的页面

		((ImageView)menuView.findViewById(R.id.iv_is_show_period_state_img)).setTag(getIntent().getBooleanExtra("IsFromOverdueActivity", false));
        
		new SaleAndStorageBusiness(this);
		clearanceBusiness = new ClearanceBusiness(this);

		// 确认选择
		topBar.setBtnRightFirst(R.drawable.title_finish_btn, new Button.OnClickListener() {
			// Hides the keyboard, then gathers the checked bills. With none selected it shows a
			// toast and stays open. Otherwise it returns the list as a JSON string with result
			// code 1, adding the overdue state and accountDate only in overdue mode.
			public void onClick(View v) {
//                隐藏系统输入键盘
				et_key.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);

				collectSelectedBills();

				if (selectBillList.length() > 0) {

					Intent intent = new Intent();
					intent.putExtra("BillList", selectBillList.toString());
					if (getIntent().getBooleanExtra("IsOnlyShowOverdueBill", false)) {
						intent.putExtra("IsOnlyShowOverdueBillRecord", onlyShowOverdue);
						intent.putExtra("AccountDate", accountDate);
					}
					setResult(1, intent);
					finish();
				} else {
					AndroidUtil.showToastMessage(baseContext, "请选择单据", Toast.LENGTH_LONG);
				}
			}
		}, "确认选择");



		topBar.setBtnRightSecond(R.drawable.title_filter_btn, new Button.OnClickListener() {
			// Hides the keyboard before sliding out the filter menu, so the keyboard does not
			// cover it.
			public void onClick(View v) {

//                隐藏系统输入键盘
				et_key.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);

				slidingMenu.showMenu();

			}
		}, "搜索");

		// 完成按钮：清空搜索关键字并刷新
		LinearLayout llFinishBtn = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
		llFinishBtn.setOnClickListener(clearSearchListener);
		llFinishBtn.setAddStatesFromChildren(true);


		((Button) menuView.findViewById(R.id.finish_btn)).setOnClickListener(clearSearchListener);

		((LinearLayout) findViewById(R.id.ll_search)).setAddStatesFromChildren(true);
		et_key = (EditText) findViewById(R.id.search_key);
		et_key.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the box resets the keyword and reloads, and swaps the clear button back
				// for the scan button. Non-empty text only swaps the buttons and does not query.
				if (StringUtil.isStringEmpty(et_key.getText().toString())) {
					findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_clear).setVisibility(View.GONE);
					searchKey = "";
					reLoad();
				} else {
					findViewById(R.id.btn_bar).setVisibility(View.GONE);
					findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Search, Go and a plain Enter (IME_NULL) all submit. isSearching blocks a second
				// submit until handle() clears it. Returning false lets the default editor
				// handling run as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_GO) {
					if (!isSearching) {
						searchKey = et_key.getText().toString();
						isSearching = true;
						reLoad();
					}
				}
				return false;
			}
		});

		findViewById(R.id.btn_clear).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the TextWatcher above, and that performs the reset and
				// reload.
				et_key.setText("");
			}
		});
		findViewById(R.id.btn_bar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 6.0有专门的读取储存卡的权限，出现了权限弹框让用户同意才能执行该步骤,之后就可以不用再去判断了
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Marshmallow+
					if ((PackageManager.PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.CAMERA))
							|| (PackageManager.PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
						requestPermissions(new String[]{Manifest.permission.CAMERA,
								Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
						return;
					}
				}
				Intent intent = new Intent(WiseActions.Scan_Action);
				intent.putExtra("ScanHint", "请扫描 单据编号");
				intent.putExtra("Searchkey", true);
				// Request code 0 is the case that onActivityResult() handles for RESULT_OK scans.
				startActivityForResult(intent, 0);
			}
		});


		// 重置
		menuView.findViewById(R.id.clear_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).setText("");
				((SearchDropDownView)menuView.findViewById(R.id.createEndDate)).setText("");
				((SearchDropDownView)menuView.findViewById(R.id.saleStartDate)).setText("");
				((SearchDropDownView)menuView.findViewById(R.id.saleEndDate)).setText("");
				((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setText("");
				((SearchDropDownView)menuView.findViewById(R.id.create_user)).setText("");

				// 仅显示逾期时，重置同时关闭已打开的逾期开关
				if (getIntent().getBooleanExtra("IsOnlyShowOverdueBill", false)){
					ImageView ivIsShowPeriodState = menuView.findViewById(R.id.iv_is_show_period_state_img);
					if((boolean)ivIsShowPeriodState.getTag()){
						ivIsShowPeriodState.performClick();
					}
				}
			}
		});

		// 判断是否开通了账期，是否查询逾期信息
		if (onlyShowOverdue && UserLoginInfo.getInstances().getIsOpenAccountPeriod()) {
			if (!getIntent().getBooleanExtra("HasComeBillSelectActivity", false)) {
				//	没有进入过逾期界面  直接进入单据选择界面：发起查询已选客户的信息（是否有账期信息）
				String ClientId = getIntent().getStringExtra("ClientId");

				CustomBusiness customBusiness = null;
				try {
					customBusiness = new CustomBusiness(SelectReceivePayListActivity.this);
					customBusiness.queryCustomDetail(ClientId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				//	从逾期界面（正常或默认）或者未开通账期界面进入单据选择界面：
				accountDate = getIntent().getStringExtra("AccountDate");
				initPeriodState();

			}
		}
	}


	// =========================搜索菜单方法开始=======================

	/***
	 * 初始化账期滑块，是否显示账期逾期的数据
	 */
	private void initPeriodState() {
		// 逾期账期和查询时间的绑定
		ImageView iv = menuView.findViewById(R.id.iv_is_show_period_state_img);
		final SearchDropDownView createStartDate = (SearchDropDownView)menuView
				.findViewById(R.id.saleStartDate);
		final SearchDropDownView createEndDate = (SearchDropDownView)menuView
				.findViewById(R.id.saleEndDate);
		menuView.findViewById(R.id.rl_is_show_period_state).setVisibility(View.VISIBLE);
		iv.setTag(false);
		iv.setOnClickListener(v -> {
			if ((boolean) iv.getTag()) {
				iv.setImageResource(R.drawable.unable);
				iv.setTag(false);
			} else {
				createStartDate.setText("");
				createEndDate.setText(accountDate);
				iv.setImageResource(R.drawable.able);
				iv.setTag(true);
			}
		});

		// Picking either business date by hand first turns the switch off, so a custom range and
		// the overdue cut-off are never both active. API 11 and above use the time-picker dialog.
		createStartDate.findViewById(R.id.ll_main).setOnClickListener(v -> {
			if ((boolean) iv.getTag()) {
				iv.performClick();
			}

			if (AndroidUtil.getSDKVersion() >= 11) {
				createStartDate.showTimePickerDialog();
			} else {
				createStartDate.showDatePick();
			}

		});
		createEndDate.findViewById(R.id.ll_main).setOnClickListener(v -> {
			if ((boolean) iv.getTag()) {
				iv.performClick();
			}

			if (AndroidUtil.getSDKVersion() >= 11) {
				createEndDate.showTimePickerDialog();
			} else {
				createEndDate.showDatePick();
			}
		});

		// Chooses the initial switch state. A caller from this selection flow restores its
		// "IsOnlyShowOverdueBillRecord" flag. Otherwise it follows "IsFromOverdueActivity". Both
		// default to on when the extra is missing.
		if (getIntent().getBooleanExtra("HasComeBillSelectActivity", false)) {
			if (getIntent().getBooleanExtra("IsOnlyShowOverdueBillRecord", true)) {
				iv.performClick();
			}
		} else if (getIntent().getBooleanExtra("IsFromOverdueActivity", true)) {
			//从逾期界面进入默认打开
			iv.performClick();
		}

		((TitleBarView) findViewById(R.id.titleBar)).setBtnLeftOnClickListener(v -> {
			Intent intent = new Intent();
			intent.putExtra("IsOnlyShowOverdueBillRecord", onlyShowOverdue);
			intent.putExtra("AccountDate", accountDate);
			setResult(0, intent);
			finish();
		});

        /*
            当开通账期且尚无客户信息，或客户具有可用的应显逾期属性时显示该层控件，否则隐藏该层控件
         */

		if (UserLoginInfo.getInstances().getIsOpenAccountPeriod()) {
			// Because && binds tighter than ||, the row stays visible when account periods are on
			// and either no customer detail was loaded or the customer has an "APId" with IsDelAP
			// "0". Every other case hides it.
			if (customDetail == null || customDetail.has("APId")
					&& BusiUtil.getValue(customDetail, "IsDelAP").equals("0")) {
				return;
			}
		}
		menuView.findViewById(R.id.rl_is_show_period_state).setVisibility(View.GONE);
	}

	//全选状态更新
	private void updateSelectAllState() {
		//更新全选状态
		if (listData.size() > 0) {
			int len = listData.size();
			for (int i = 0; i < len; i++) {
				if (listData.get(i).containsKey(SelectReceivePayListDataAdapter.PARAM_IsCheck) && Boolean.parseBoolean(listData.get(i)
						.get(SelectReceivePayListDataAdapter.PARAM_IsCheck).toString())
						|| (listData.get(i).containsKey(BusinessData.PARAM_ShowHead))) {
					continue;
				}

				((Button) findViewById(R.id.btn_select_all)).setText("全选");
				allChecked = false;

				return;
			}

			allChecked = true;
			((Button) findViewById(R.id.btn_select_all)).setText("取消全选");

		}
	}

	/**
	 * Adds the NoWOAmt of checked non-header rows in listData only, unlike init(), which summed
	 * the passed-in bills. Earlier picks not on screen drop out of the total once any row is
	 * toggled.
	 */
	private void updateSelectedSum () {
		int len = listData.size();

		double total = 0;
		for (int i= 0; i < len; i++) {
			if (listData.get(i).containsKey(SelectReceivePayListDataAdapter.PARAM_IsCheck) && Boolean.parseBoolean(listData.get(i)
					.get(SelectReceivePayListDataAdapter.PARAM_IsCheck).toString())
					&& !listData.get(i).containsKey(BusinessData.PARAM_ShowHead)) {
				total += StringUtil.strToDouble(listData.get(i).get(SelectReceivePayListDataAdapter.PARAM_NoWOAmt).toString());
			}
		}

		((TextView) findViewById(R.id.tv_select_info)).setText("已选" + getTypeLabel() + "合计 "
				+ StringUtil.parseMoneySplitView(total + "", MoneyDecimalDigits));
	}
	// =========================搜索菜单方法结束=======================

	// 点击进入单据明细
	public void goToBillDetail(int position) {

		if (getIsRefreshing()) {
			return;
		}

		if (position >= listData.size()) {
			return;
		}

		// 先判断是否有权限
		String busiUserId = listData.get(position).get(SelectReceivePayListDataAdapter.PARAM_BusiUserId)
				.toString();

		if (!BusiUtil.getLocalUserCanLookOtherBill(busiUserId, listData.get(position)
				.get(SelectReceivePayListDataAdapter.PARAM_CreateUserId).toString(),
				listData.get(position).get(SelectReceivePayListDataAdapter.PARAM_BranchId).toString())) {
			AndroidUtil.showToastMessage(this, getString(R.string.no_perm_see_bill),
					Toast.LENGTH_LONG);
			return;
		}

		// The warehouse field can hold several comma-separated ids. Permission on any one of them
		// is enough, so "3,7" passes when the user may see warehouse 7. An empty field skips this
		// check.
		String warehouseId = BusiUtil.getValueFromMap(listData.get(position), "WarehouseId");  //业务仓库
		if (StringUtil.isStringNotEmpty(warehouseId)) {
			//若满足任意一个仓库有权限，就可查看
			String[] warehouseArr = warehouseId.split(",");
			boolean flag = false;
			for (String str : warehouseArr) {
				if (UserLoginInfo.getInstances().isUserHasPerm(UserLoginInfo.getInstances().getUserId(), str)) {
					flag = true;
				}
			}
			if (!flag) {
				AndroidUtil.showToastMessage(baseContext, "您无该操作权限", Toast.LENGTH_LONG);
				return;
			}
		}

		if (listData.get(position).containsKey(SelectReceivePayListDataAdapter.PARAM_BusiId)) {

			String busiType = listData.get(position).get(SelectReceivePayListDataAdapter.PARAM_BusiType)
					.toString();

			// A bill type of "0" is opened with an empty id.
			String busiId = "0".equals(busiType)
					? ""
					: BusiUtil.getValueFromMap(listData.get(position), SelectReceivePayListDataAdapter.PARAM_BusiId);

			Intent intent = new Intent();

			// Stock-transfer and miscellaneous in/out types reach these pages only when IsOpenIO
			// is 1. Otherwise they match no later branch and nothing opens, as with types 6 and 8
			// to 11.
			if (("14".equals(busiType) || "21".equals(busiType)) && IsOpenIO == 1) { // 调拨入库.杂项入库单
				PageUtils.toIOInDetail(BusiUtil.getValueFromMap(listData.get(position), "BusiId")); // 杂项入库单详情
			} else if (("15".equals(busiType) || "20".equals(busiType)) && IsOpenIO == 1) { // 调拨出库.杂项出库单
				PageUtils.toIOOutDetail(BusiUtil.getValueFromMap(listData.get(position), "BusiId")); // 杂项出库单详情
			} else if ("1".equals(busiType)) { // 采购入库单
				PageUtils.toBuyDetail(busiId); // 采购明细界面
			} else if ("3".equals(busiType)) { // 销售出库单
				PageUtils.toSaleDetail(busiId); // 销售详情
			} else if ("2".equals(busiType)) { // 采购退货单
				PageUtils.toBuyReturnDetail(busiId); // 采购退货单明细
			} else if ("4".equals(busiType)) { // 销售退货单
				PageUtils.toSaleReturnDetail(busiId); // 销售退货详情
			} else if ("5".equals(busiType)) { // 库存调整
				PageUtils.toInvDetail(busiId);
			} else if ("6".equals(busiType)) {

			} else if ("7".equals(busiType)) { // 调拨单
				PageUtils.toTransferDetail(busiId);
			} else if ("8".equals(busiType) || "9".equals(busiType) || "10".equals(busiType)
					|| "11".equals(busiType)) {

			} else if ("12".equals(busiType)) { // 销售开单
				PageUtils.toSaleDetail(busiId); // 销售详情
			} else if ("13".equals(busiType)) { // 采购开单
				PageUtils.toBuyDetail(busiId); // 采购明细界面
			} else if ("24".equals(busiType)) { // 收款单
				PageUtils.toReceiveDetail(busiId);
			} else if ("25".equals(busiType)) { // 付款单
				PageUtils.toPayDetail(busiId);
			} else if ("22".equals(busiType)) { // 收入单
				PageUtils.toIncomeAndPayDetail(busiId,"0");
			} else if ("23".equals(busiType)) { // 支出单
				PageUtils.toIncomeAndPayDetail(busiId,"1");
			} else if ("31".equals(busiType)) {// 销售订单详情
				PageUtils.toSaleOrderDetail(busiId);

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the check flag, treating a row without one as unchecked, so its first click
		// checks it. The adapter is told before the select-all state and total are recomputed.
		if (position < listData.size()) {
			if (listData.get(position).containsKey(SelectReceivePayListDataAdapter.PARAM_IsCheck)) {
				if (Boolean.parseBoolean(listData.get(position).get(SelectReceivePayListDataAdapter.PARAM_IsCheck).toString())) {
					listData.get(position).put(SelectReceivePayListDataAdapter.PARAM_IsCheck, false);
				} else {
					listData.get(position).put(SelectReceivePayListDataAdapter.PARAM_IsCheck, true);
				}
			} else {
				listData.get(position).put(SelectReceivePayListDataAdapter.PARAM_IsCheck, true);
			}
			adapter.notifyDataSetChanged();

			updateSelectAllState();

			updateSelectedSum();
		}
	}



	@Override
	public void onClick(View v) {
		// Applies the new state to every row, including header rows. The total still ignores
		// headers, because updateSelectedSum() filters them out.
		if (v.getId() == R.id.btn_select_all) { //全选

			allChecked = !allChecked;
			int len = listData.size();
			for (int i = 0; i < len; i++) {
				listData.get(i).put(SelectReceivePayListDataAdapter.PARAM_IsCheck, allChecked);
			}

			adapter.notifyDataSetChanged();
			if (allChecked) {
				((Button) findViewById(R.id.btn_select_all)).setText("取消全选");
			} else {
				((Button) findViewById(R.id.btn_select_all)).setText("全选");
			}

			updateSelectedSum();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result code 222 carries a "Barcode" whatever the request code. Otherwise request 0 is
		// the scanner, and requests 4 and 5 fill the handler and creator pickers from "Id" and
		// "Name". Setting et_key fires the TextWatcher before searchKey is copied and the list
		// reloads.
		if (data != null) {
			if (resultCode == 222) {
				String barcode = data.getStringExtra("Barcode");
				et_key.setText(barcode);
				searchKey = et_key.getText().toString();
				reLoad();
			} else {
				switch (requestCode) {
					case 0:
						if (resultCode == Activity.RESULT_OK) {
							String scanResult = data.getStringExtra("SCAN_RESULT");
							et_key.setText(scanResult);
							searchKey = et_key.getText().toString();
							reLoad();
						}
						break;
					case 4:
						if (data.hasExtra("Id")) {
							((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setText(
									data.getStringExtra("Id"), data.getStringExtra("Name"));
						}
						break;
					case 5:
						if (data.hasExtra("Id")) {
							((SearchDropDownView)menuView.findViewById(R.id.create_user)).setText(
									data.getStringExtra("Id"), data.getStringExtra("Name"));
						}
						break;
					default:
						break;

				}
			}
		}

	}
	
	/**
	 *  收集选中的单据
	 */
	private void collectSelectedBills(){
		// The result is rebuilt from checked bill rows now in listData. Bills passed in
		// through BillList that are not loaded on this screen are carried over to the
		// confirmed list.
		JSONArray previousBillList = selectBillList;
		// Output order is checked loaded rows first, then carried-over bills. With previous picks
		// A and B, a loaded list holding A and C, and only C checked, the result is C then B. A
		// was loaded but unchecked, so it is dropped.
		selectBillList = new JSONArray();
		
		try {
			int len = listData.size();
			for (int i = 0; i < len; i++) {
				Map<String, Object> row = listData.get(i);
				if(row.containsKey(SelectReceivePayListDataAdapter.PARAM_IsCheck) && Boolean.parseBoolean(row.get(SelectReceivePayListDataAdapter.PARAM_IsCheck).toString())
						&& !listData.get(i).containsKey(BusinessData.PARAM_ShowHead)) {
					JSONObject billInfo = new JSONObject();
					billInfo.put(SelectReceivePayListDataAdapter.PARAM_BusiId, row.get(SelectReceivePayListDataAdapter.PARAM_BusiId));
					// Amounts and number are stored under lower-case keys, the same "nowoamt" key
					// that init() reads when a caller passes this list back in.
					billInfo.put("busino", String.valueOf(row.get(SelectReceivePayListDataAdapter.PARAM_BusiNo)));
					billInfo.put(SelectReceivePayListDataAdapter.PARAM_BusiType, row.get(SelectReceivePayListDataAdapter.PARAM_BusiType).toString());
					billInfo.put(SelectReceivePayListDataAdapter.PARAM_BusiDate, row.get(SelectReceivePayListDataAdapter.PARAM_BusiDateStr).toString());
					billInfo.put("woamt", row.get(SelectReceivePayListDataAdapter.PARAM_WOAmt).toString());
					billInfo.put("haswoamt", row.get(SelectReceivePayListDataAdapter.PARAM_HasWOAmt).toString());
					billInfo.put("nowoamt", row.get(SelectReceivePayListDataAdapter.PARAM_NoWOAmt).toString());
					billInfo.put("busitypestr", row.get(SelectReceivePayListDataAdapter.PARAM_BusiTypeStr.toString()));

					// This search runs over the list as it was before this pass.
					int select_len = previousBillList.length();
					for (int k=0; k<select_len;k++){
						if(row.get(SelectReceivePayListDataAdapter.PARAM_BusiId).toString().equals(previousBillList.getJSONObject(k).getString(SelectReceivePayListDataAdapter.PARAM_BusiId))){
							// Keeps any per-bill "thiswoamt" the caller had set. opt() gives null
							// when it is absent, and org.json's put() with null leaves the key
							// out.
							billInfo.put("thiswoamt", previousBillList.getJSONObject(k).opt("thiswoamt"));
							break;
						}
					}
						
					selectBillList.put(billInfo);
				}
			}
			int prev_len = previousBillList.length();
			for (int k = 0; k < prev_len; k++) {
				JSONObject prevBill = previousBillList.getJSONObject(k);
				if (!isBillLoaded(prevBill.getString(SelectReceivePayListDataAdapter.PARAM_BusiId))) {
					selectBillList.put(prevBill);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
			
	}
	
	/**
	 * Matches by string value of BusiId, ignoring header rows, so numeric and string ids compare
	 * equal.
	 */
	private boolean isBillLoaded(String busiId) {
		int len = listData.size();
		for (int i = 0; i < len; i++) {
			Map<String, Object> row = listData.get(i);
			if (!row.containsKey(BusinessData.PARAM_ShowHead) && row.containsKey(SelectReceivePayListDataAdapter.PARAM_BusiId)
					&& busiId.equals(String.valueOf(row.get(SelectReceivePayListDataAdapter.PARAM_BusiId)))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any value other than "1", "2" or "3", including null, gives the advance-payment label,
	 * matching the title choice in init().
	 */
	private String getTypeLabel() {
		String label = "";
		if ("1".equals(billType)) {
			label = "应收";
		} else if ("2".equals(billType)) {
			label = "应付";
		} else if ("3".equals(billType)) {
			label = "预收";
		} else {
			label = "预付";
		}
		
		return label;
	}
}
