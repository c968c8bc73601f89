/*
 * Shows a paged list of clearance records that the user can filter, sort, search by keyword or
 * scanned code, open, and void. Every reload first checks the menu's date ranges. query() then
 * reads the shared fields (searchKeyword, queryMode, the four sort fields, csId, fromPay) and the
 * sliding-menu filters, and passes them all to ClearanceBusiness. The response comes back through
 * handle(), which fills the list, shows the error, or reloads after a void. When the screen is
 * started with a CSId extra, it pre-fills the sale dates and branch, hides the search row, and
 * checks per-bill permissions before opening an item. Accelerometer events are routed through
 * shakeHandler so that a shake can open a help page.
 */
package com.welsavel.qsm.wise.seller.money.clearance;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.app.core.views.SelectRank;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.ClearanceBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ClearanceListActivity extends BaseListActivity{
	 /**
	  * Receives the messages posted by the JoyinWiseSensorEventListener built in onCreate. It runs
	  * sharkAction only for message code 10, and only while IsOpenHelpPage is false, so repeated
	  * shakes do not stack help pages.
	  */
	 Handler shakeHandler = new Handler() 
	  {
	    public void handleMessage(Message msg) {
	      super.handleMessage(msg);
	      if (msg.what==10&&!IsOpenHelpPage)
	    	  sharkAction();
	    }
	  };
    /**
     * Shared by the menu's finish row and its inner button. It drops the keyword and switches to
     * mode "2" but leaves the menu filters as they are, so the following query still applies them.
     */
    private View.OnClickListener resetClickListener = v -> {
        ClearanceListActivity.this.searchKeyword = "";
        ClearanceListActivity.this.queryMode = "2";
        reLoad();
    };
	/**
	 * Assigned in init, which onCreate runs before its first reLoad, so query can rely on it from
	 * then on.
	 */
	private ClearanceBusiness clearanceBusiness = null;
	private String searchKeyword = "";
	private View menuView = null;
	/**
	 * Passed unchanged as the first argument of queryClearanceList. Keyword searches and clearing
	 * the box set "1", while the reset button and the CSId launch path set "2".
	 */
	private String queryMode = "1";
	/**
	 * Starts as "desc", so the first query sorts by WODate descending until the rank control
	 * reports a different state.
	 */
	private String sortOrder = "desc";
	/**
	 * Filled only on the CSId launch path; otherwise the query sends an empty id and false.
	 */
	private String csId = "";
	private boolean fromPay = false;
	private String[] rankStates;
	public EditText et_key;
	/**
	 * These stay unset until the rank control first reports its state, together with sortOrder.
	 * query uses the first non-empty one of the four.
	 */
	private String clientSort,supplierSort,saleAmtSort;

	@Override
	public int getLayout(){
		return R.layout.clearance_list;
    }

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new ClearanceListDataAdapter(this, listData);
	}

	/**
	 * Lists the row keys the base list reads. onItemClick and onItemLongClick later read WOId,
	 * WOUserId, CreateUserId, BranchId and WriteBack from rows, so those keys are relied on there.
	 */
	@Override
	public void initListItemKey() {
		listItemKey.add(ClearanceListDataAdapter.PARAM_WOId);
		listItemKey.add(ClearanceListDataAdapter.PARAM_ContactId);
		listItemKey.add("clientname");
        listItemKey.add(ClearanceListDataAdapter.PARAM_ClientId);
		listItemKey.add(ClearanceListDataAdapter.PARAM_SOBId);
		listItemKey.add("wono");
		listItemKey.add(ClearanceListDataAdapter.PARAM_SupplierId);
        listItemKey.add("suppliername");
		listItemKey.add(ClearanceListDataAdapter.PARAM_SaleAmt);
        listItemKey.add("wodatestr");
		listItemKey.add(ClearanceListDataAdapter.PARAM_WriteBack);
		listItemKey.add(ClearanceListDataAdapter.PARAM_WOUserId);
		listItemKey.add(ClearanceListDataAdapter.PARAM_CreateUserId);
		listItemKey.add(ClearanceListDataAdapter.PARAM_BranchId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The handler is a field initializer, so it already exists when the listener is built
		// here.
		sensorEventListener = new JoyinWiseSensorEventListener(shakeHandler);
		init();

		// Must follow init, because menuView is assigned there. In a branch store that keeps its
		// own accounts, both user pickers switch to select type "1", and the creator picker also
		// queries creators with "1".
		if (UserLoginInfo.getInstances().getIsManyStoreVersion() && !UserLoginInfo.getInstances().getIsSysBranch()) {
			((SearchDropDownView) menuView.findViewById(R.id.create_user)).setSelectType("1");
			((SearchDropDownView) menuView.findViewById(R.id.operator_user)).setSelectType("1");
			((SearchDropDownView) menuView.findViewById(R.id.create_user)).setQueryCreateUser("1");
		}

		// The CSId launch path pre-fills the sale date range, and the branch on multi-store
		// versions, from extras. is_pay defaults to true when absent. It also uses query mode "2"
		// and hides the filter button and the keyword row.
		if (getIntent().hasExtra("CSId")) {
			((SearchDropDownView) menuView.findViewById(R.id.saleStartDate)).setText(getIntent().getStringExtra("StartDate"));
			((SearchDropDownView) menuView.findViewById(R.id.saleEndDate)).setText(getIntent().getStringExtra("EndDate"));
			if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
				((SearchDropDownView) menuView.findViewById(R.id.branch)).setText(getIntent().getStringExtra("BranchId"));
			}
			fromPay = getIntent().getBooleanExtra("is_pay", true);
			csId = getIntent().getStringExtra("CSId");
			queryMode = "2";
			((TitleBarView) findViewById(R.id.titleBar)).setTitle("核销欠款");
			((TitleBarView) findViewById(R.id.titleBar)).setBtnRightSecond(false);
			findViewById(R.id.ll_search).setVisibility(View.GONE);
		}

		// Runs after every launch-time field is set, so the very first query already carries the
		// CSId filters.
		reLoad();
	}

	private void init()
	{
		nowPageSize = APPConstants.PageMinSize;
		slidingMenu = initSlidingMenu(R.layout.clearance_list_menu);
		menuView = slidingMenu.getMenu();

		// Without view permission on the clearance menu, the screen shows a long toast and
		// finishes.
		if(!BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_VIEW))
		{
	    	AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
	    	finish();
		}

		// The branch filter, together with the divider line of the operator picker, is shown only
		// for the system branch of a multi-store version. It is hidden in every other case.
		if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
			if (!UserLoginInfo.getInstances().getIsSysBranch()) {
				//分店非统一做账运行
				menuView.findViewById(R.id.branch).setVisibility(View.GONE);
				((SearchDropDownView) menuView.findViewById(R.id.operator_user)).showLine(false);
			} else {
				menuView.findViewById(R.id.branch).setVisibility(View.VISIBLE);
				((SearchDropDownView) menuView.findViewById(R.id.operator_user)).showLine(true);
			}
		}else{
			menuView.findViewById(R.id.branch).setVisibility(View.GONE);
			((SearchDropDownView) menuView.findViewById(R.id.operator_user)).showLine(false);
		}

		TitleBarView titleView = (TitleBarView)this.findViewById(R.id.titleBar);

		new SaleAndStorageBusiness(this);
		clearanceBusiness = new ClearanceBusiness(this);

		// Focus is cleared and the soft keyboard hidden before the filter menu opens, so the
		// keyboard does not cover it.
		titleView.setBtnRightSecond(R.drawable.title_filter_btn,v -> {
            et_key.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_key.getWindowToken(), 0);
            slidingMenu.showMenu();
        }, "搜索");

		// The add button appears only with add permission and only when no is_pay extra was
		// passed. On tap it refuses while LoginActivity.IsCanEditData is false. When the cloud
		// service is open and expired, it offers renewal instead of starting the add screen.
		if(BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_ADD) && !getIntent().hasExtra("is_pay"))
		{
			titleView.setBtnRightFirst(R.drawable.title_add_btn,
                    v -> {
                        if(!LoginActivity.IsCanEditData) {
                            AndroidUtil.showToastMessage(ClearanceListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                            return;
                        }
                        if (UserLoginInfo.getInstances().getIsOpenCloudServer() && UserLoginInfo.getInstances().getCloudServerIsExpire()) {
                            String message = "你的云服务已于" + UserLoginInfo.getInstances().getCloudServerEndDate() + "到期，暂无法继续开单，系统将保留你的数据180天，到期180天后所有数据将被清除且无法恢复，建议续费继续使用。";
                            baseAct.confirm("友情提醒", message, "去续费", "知道了", (dialogInterface, i) -> PageUtils.toBuyCloudServer(), (dialogInterface, i) -> {
                            });
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(WiseActions.ClearanceAdd_Action);
                            intent.putExtra("isFromList", true);
                            startActivity(intent);
                        }
                    }
                    , "新增核销");
		}

		titleView.setTitle("核销欠款");

        // setAddStatesFromChildren lets the row draw the pressed state of its child button, since
        // both carry the same reset listener.
        LinearLayout llfinish = (LinearLayout) menuView.findViewById(R.id.ll_finish_btn);
        llfinish.setOnClickListener(resetClickListener);
        llfinish.setAddStatesFromChildren(true);
        menuView.findViewById(R.id.finish_btn).setOnClickListener(resetClickListener);

        LinearLayout llSearchKey = findViewById(R.id.ll_search);
        llSearchKey.setAddStatesFromChildren(true);
		SelectRank selectRank = (SelectRank) findViewById(R.id.select_rank);
		selectRank.setPurchaseTxt();
		selectRank.setNumTxt("客户");
		// The rank state array is read by position: 0 is date, 1 client, 2 supplier, 3 amount. For
		// example, states {"", "asc", "", ""} make query send ClientName with asc. At least four
		// entries are expected.
		selectRank.setrank(() -> {
			rankStates = selectRank.getstate();
			sortOrder = rankStates[0];
			clientSort = rankStates[1];
			supplierSort = rankStates[2];
			saleAmtSort = rankStates[3];
			reLoad();
		});
		// Switches from the rank bar to the keyword row and gives the box focus with the keyboard
		// shown; the iv_rank handler below does the reverse.
		findViewById(R.id.ll_search_rank).setOnClickListener(v -> {
                selectRank.setVisibility(View.GONE);
                llSearchKey.setVisibility(View.VISIBLE);
				et_key.setFocusable(true);
				et_key.setFocusableInTouchMode(true);
				et_key.requestFocus();
                AndroidUtil.showSoftInputFromWindow(ClearanceListActivity.this);
        });
		findViewById(R.id.iv_rank).setOnClickListener(v -> {
			selectRank.setVisibility(View.VISIBLE);
			llSearchKey.setVisibility(View.GONE);
            AndroidUtil.hideSoftInputFromWindow(ClearanceListActivity.this);
		});

		et_key = findViewById(R.id.search_key);
		et_key.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s,int start, int count, int after) {
			}
			// Only emptying the box triggers a query, resetting the keyword and mode "1". This
			// also covers btn_clear, which sets "". Typing just swaps the scan button for the
			// clear button; searching waits for the editor action.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(StringUtil.isStringEmpty(et_key.getText().toString()))
				{
					findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_clear).setVisibility(View.GONE);

					searchKeyword = "";
					queryMode = "1";
					reLoad();
				}
				else
				{
					findViewById(R.id.btn_bar).setVisibility(View.GONE);
					findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
				}
			}
		});
		et_key.setOnEditorActionListener((v, actionId, event) -> {
            // Search, go and unspecified actions all start a search. isSearching blocks repeats
            // until handle clears it. Returning false keeps the default editor handling.
            if((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_GO)
                    && (!isSearching))
            {
                searchKeyword = et_key.getText().toString();
                queryMode = "1";
                isSearching = true;
                reLoad();
            }
            return false;
        });

    	 findViewById(R.id.btn_clear).setOnClickListener(v -> et_key.setText(""));

    	 findViewById(R.id.btn_bar).setOnClickListener(v -> {
             // On API 23 and above, missing camera or storage permission triggers a request with
             // code 200 and returns, so the scanner is not started on that tap.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                 if (!(checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                     requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                     return;
                 }
             }
             // The scan result comes back in onActivityResult under request code 0.
             Intent intent = new Intent(WiseActions.Scan_Action);
             intent.putExtra("ScanHint", "请扫描 单据编号");
             intent.putExtra("Searchkey", true);  //是否根据查询关键词查询
             ClearanceListActivity.this.startActivityForResult(intent, 0);
         });

    	 menuView.findViewById(R.id.clear_btn).setOnClickListener(v -> clearFilters());
    }
	
    /**
     * Resets the menu filters without reloading. The write-back filter goes to "0" rather than
     * empty; the other fields go to empty.
     */
    private void clearFilters()
    {
    	((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).setText("");
    	((SearchDropDownView)menuView.findViewById(R.id.createEndDate)).setText("");

    	((SearchDropDownView)menuView.findViewById(R.id.saleStartDate)).setText("");
    	((SearchDropDownView)menuView.findViewById(R.id.saleEndDate)).setText("");

        ((SearchDropDownView)menuView.findViewById(R.id.create_user)).setText("");
        ((SearchDropDownView)menuView.findViewById(R.id.write_back_search)).setText("0");
    	((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setText("");

    	((SearchDropDownView)menuView.findViewById(R.id.busiType)).setText("");
    	((SearchDropDownView)menuView.findViewById(R.id.branch)).setText("");
    }
    
	@Override
	public void query()
	{
		try
		{
			// Dates are read as display text, while the user, business-type and branch pickers are
			// read as their selected values.
			String dateStartString =  ((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).getText();
			String dateEndString =  ((SearchDropDownView)menuView.findViewById(R.id.createEndDate)).getText();
			String saleStartDate =  ((SearchDropDownView)menuView.findViewById(R.id.saleStartDate)).getText();
			String saleEndDate =  ((SearchDropDownView)menuView.findViewById(R.id.saleEndDate)).getText();
			String createUserId =  ((SearchDropDownView)menuView.findViewById(R.id.create_user)).getSelectValue();
			String operator_user =  ((SearchDropDownView)menuView.findViewById(R.id.operator_user)).getSelectValue();
            String busiType =  ((SearchDropDownView)menuView.findViewById(R.id.busiType)).getSelectValue();
			String writeBackSearch =  ((SearchDropDownView)menuView.findViewById(R.id.write_back_search)).getText();
			String sortType = "";
			String sortBy = "";
			// Only one sort column is sent: the first non-empty field in the order date, client,
			// supplier, amount. Because sortOrder starts as "desc", date sorting wins until the
			// rank control clears it.
			if (StringUtil.isStringNotEmpty(sortOrder)) {
				sortType = "WODate";
				sortBy = sortOrder;
			} else if (StringUtil.isStringNotEmpty(clientSort)) {
				sortType = "ClientName";
				sortBy = clientSort;
			} else if (StringUtil.isStringNotEmpty(supplierSort)) {
				sortType = "SupplierName";
				sortBy = supplierSort;
			} else if (StringUtil.isStringNotEmpty(saleAmtSort)) {
				sortType = "SaleAmt";
				sortBy = saleAmtSort;
			}

			String tempBranchId = ((SearchDropDownView)menuView.findViewById(R.id.branch)).getSelectValue();
			String branchId;
			// A branch store that keeps its own accounts always queries its own branch, ignoring
			// the branch picker.
			if (UserLoginInfo.getInstances().getIsManyStoreVersion() && !UserLoginInfo.getInstances().getIsSysBranch()) {
				//分店非统一做账
				branchId = UserLoginInfo.getInstances().getBranchId();
			} else {
				branchId = tempBranchId;
			}

			// Requests the page at curPageIndex with PageMinSize rows. The final flag tells the
			// business layer whether the screen was started with a CSId extra.
			clearanceBusiness.queryClearanceList(queryMode, searchKeyword.trim(), writeBackSearch, saleStartDate, saleEndDate, dateStartString, dateEndString, createUserId, operator_user, busiType, curPageIndex, APPConstants.PageMinSize, csId, fromPay, branchId, getIntent().hasExtra("CSId"),sortType,sortBy);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// Runs even if building the request threw, since the exception is only printed.
		super.query();
	}
	
	@Override
	public void handle(Object item, MessageType msgType) {
		try
		{
			if(item instanceof BusinessData)
			{
				BusinessData data = (BusinessData)item;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if(ClearanceBusiness.ACT_Clearance_QueryClearanceList.equals(data.getActionName()))
					{
						// The rows sit under Data.List; they are copied to PARAM_DATA, where
						// addData reads them.
						JSONArray tempDataArray = data.getData().getJSONObject("Data").getJSONArray("List");
						data.getData().put(BusinessData.PARAM_DATA, tempDataArray);

                        // The second argument of addData is "wodatestr" only while date sorting is
                        // active, and empty otherwise.
                        if (StringUtil.isStringNotEmpty(sortOrder))
                            addData(data,"wodatestr");
                        else
                            addData(data,"");

                        // Moves focus to a neutral view so the keyword box does not keep the
                        // keyboard up after results arrive.
                        findViewById(R.id.request_focus).requestFocus();

						if(slidingMenu.isMenuShowing())
							slidingMenu.toggle();

                        ClearanceListActivity.this.isSearching = false;
					}
					else if(ClearanceBusiness.ACT_Clearance_RemoveClearance.equals(data.getActionName()))
					{
						AndroidUtil.showToastMessage(this, data.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
						reLoad();
					}
					else if ("ACT_Sale_WriteBackSale".equals(data.getActionName()))
                    {
                     	AndroidUtil.showToastMessage(this, data.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
                        reLoad();
                    }
				}
				else
				{
					// A list query that timed out offers a retry, which restores the list view and
					// calls onRefresh. Every other failure shows the server message in a dialog.
					if(ClearanceBusiness.ACT_Clearance_QueryClearanceList.equals(data.getActionName())
							&& BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState)))
					{

                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", (dialog, which) -> {
                            ClearanceListActivity.this.mPullDownView.setVisibility(View.VISIBLE);
                            llNoDataRoot.setVisibility(View.GONE);
                            ClearanceListActivity.this.onRefresh();
                        }, (dialog, which) -> {
                        });
					}
					else
					{
						sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
					
					// Cleared on every failure so the next editor action can search again. A
					// failed list query also steps the page index back through stepBackFailedPage.
					ClearanceListActivity.this.isSearching = false;
					if (ClearanceBusiness.ACT_Clearance_QueryClearanceList.equals(data.getActionName())) {
						stepBackFailedPage();
					}
				}
			}
				
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// A malformed response also clears the flag, so searching is not left blocked.
			ClearanceListActivity.this.isSearching = false;
		}
	}

	 /**
	  * The listener is removed in onStop, not in onPause.
	  */
	 protected void onResume()
	  {
	    super.onResume();
	    // The accelerometer is registered at normal delay on each resume, and skipped when
	    // sensorManager is null.
	    if (sensorManager != null)
	      sensorManager.registerListener(this.sensorEventListener, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	  }
	  
	  protected void onStop() {
	    super.onStop();
	    if (sensorManager != null)
	      this.sensorManager.unregisterListener(this.sensorEventListener);
	  }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(data != null)
		{
			// Result code 222 is handled for any request code. A data intent with that code can
			// still reach the request-code branches below.
			if(resultCode  == 222)
			{
				String resultValue = data.getStringExtra("Barcode");
				
				// Setting non-empty text makes the TextWatcher only swap buttons. searchKeyword is
				// then copied from the box and the reload runs here; queryMode keeps its current
				// value.
				et_key.setText(resultValue);
				
				searchKeyword = et_key.getText().toString();
				
				reLoad(); 
			}
			
			if(requestCode == 0)  //SCAN
		    {        	
		        if(resultCode == Activity.RESULT_OK)
		        {
		        	String resultValue = data.getStringExtra("SCAN_RESULT");
		        	
		        	et_key.setText(resultValue);
		        	
		        	searchKeyword = et_key.getText().toString();
		        	
		        	reLoad();
		        }
		    }
			else if(4 == requestCode ) //userSelect
			{
				if(data.hasExtra("Id"))
        		{
					((SearchDropDownView)menuView.findViewById(R.id.operator_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				}
        	}
			else if(5 == requestCode)  //selectUser
			{
				if(data.hasExtra("Id"))
        		{
					((SearchDropDownView)menuView.findViewById(R.id.create_user)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				}
        	}
			else if(requestCode == 255) //selectBusiType
		    {
		        if(data.hasExtra("Id"))
		        {
		            ((SearchDropDownView)menuView.findViewById(R.id.busiType)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
		        }
		    }
			else if(requestCode == 2)  //branch
			{
				if(data.hasExtra("Id"))
				{
					((SearchDropDownView)menuView.findViewById(R.id.branch)).setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks are ignored while refreshing, or when the position is past the data, for example
		// on a footer row.
		if (getIsRefreshing()) return;
		if (position >= listData.size())
			return;

		// On the CSId launch path, only the system branch may open items. Even then, each bill
		// must pass the visibility check on its WO user, creator and branch.
		if(getIntent().hasExtra("CSId")) //结存过来的
        {
             if(!UserLoginInfo.getInstances().getIsSysBranch())
             {
                 AndroidUtil.showToastMessage(ClearanceListActivity.this,"对不起，您当前无权限查看总店抵消单据",1);
                 return;
             }

             if(!BusiUtil.getLocalUserCanLookOtherBill(
                     listData.get(position).get(ClearanceListDataAdapter.PARAM_WOUserId).toString(),
                     listData.get(position).get(ClearanceListDataAdapter.PARAM_CreateUserId).toString(),
                     listData.get(position).get(ClearanceListDataAdapter.PARAM_BranchId).toString()))
             {
                 AndroidUtil.showToastMessage(ClearanceListActivity.this,getString(R.string.no_perm_see_bill),1);
                 return;
             }
        }
			
		// Opens the detail screen only for rows that carry a WOId, which is passed as text.
		if(listData.get(position).containsKey(ClearanceListDataAdapter.PARAM_WOId))
		{
			
			Object tempObject = listData.get(position).get(ClearanceListDataAdapter.PARAM_WOId);

			
			Intent intent = new Intent();
			intent.setAction(WiseActions.ClearanceDetailActivity_Action);
			intent.putExtra("WOId", tempObject.toString());
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{

        // Returning true consumes the long press, so ignored presses during refresh or past the
        // data do not fall through.
        if (getIsRefreshing()) return true;
        if (position >= listData.size())
			return true;

		Map<String,Object> map = listData.get(position);

		// Voiding needs both write-back permission on the clearance menu and permission over bills
		// created or handled by others. Without both, only a toast is shown.
		if (BusiUtil.getPermByMenuId(MenuId.clearanceMenuId,BusiUtil.PERM_WB) && BusiUtil.getWriteOffOtherBillPerm(BusiUtil.getValueFromMap(map,"createuserid"),BusiUtil.getValueFromMap(map,"wouserid")))
		{
			String writeBackState = String.valueOf(listData.get(position).get(ClearanceListDataAdapter.PARAM_WriteBack));
			// A voidable row on a screen where LoginActivity.IsCanEditData is false shows a toast
			// and returns false.
			if (!LoginActivity.IsCanEditData && canWriteBack(writeBackState)) {
				AndroidUtil.showToastMessage(this,getString(R.string.balance_sob_no_edit),0);
				return false;
			}
			if(canWriteBack(writeBackState))
			{
				final String woId =  String.valueOf(listData.get(position).get(ClearanceListDataAdapter.PARAM_WOId));

				// After confirmation removeClearance sends the request. Its result arrives in
				// handle under ACT_Clearance_RemoveClearance, which reloads the list.
				confirm("确定要作废这条单据么？", (dialog, which) -> {
                    try {
                        clearanceBusiness.removeClearance(woId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

			}
			else
			{
				// A row that canWriteBack rejects returns false, leaving the long press
				// unconsumed.
				return false;
			}
		}
		else
		{
			AndroidUtil.showToastMessage(this, "您没有作废该单据的权限", Toast.LENGTH_SHORT);
		}
		
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open filter menu first; only a second press goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void reLoad() {

        String dateStartString =  ((SearchDropDownView)menuView.findViewById(R.id.createStartDate)).getText();
        String dateEndString =  ((SearchDropDownView)menuView.findViewById(R.id.createEndDate)).getText();
        // The dates are compared as strings, so a start that sorts after the end is rejected. This
        // matches calendar order only while both use the same fixed-width format.
        if(StringUtil.isStringNotEmpty(dateStartString) && StringUtil.isStringNotEmpty(dateEndString)
                && dateStartString.compareTo(dateEndString) >= 1) {
            alert("制单开始日期不能大于制单结束日期");
            return;
        }

        String saleStartDate =  ((SearchDropDownView)menuView.findViewById(R.id.saleStartDate)).getText();
        String saleEndDate =  ((SearchDropDownView)menuView.findViewById(R.id.saleEndDate)).getText();
        if(StringUtil.isStringNotEmpty(saleStartDate) && StringUtil.isStringNotEmpty(saleEndDate)
                && saleStartDate.compareTo(saleEndDate) >= 1) {
            alert("业务开始日期不能大于业务结束日期");
            return;
        }

        // The base reload runs only when both date ranges passed.
        super.reLoad();
    }

    @Override
    public void setNoData(boolean noData) {
        // Swaps the pull-down list for the empty-data view, and back.
        if(noData)
        {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        }
        else
        {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    public void sharkAction()
	{
		Intent intent = new Intent();
		// Opens the help page only when the product type is 51. For any other value the built
		// intent is never used and the shake does nothing.
		if (BusiUtil.getProductType()==51)
		{
			intent.setClass(baseContext, HelpPageActivity.class);
			intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.HX_List);
			startActivity(intent);
		}
		
	}

}
