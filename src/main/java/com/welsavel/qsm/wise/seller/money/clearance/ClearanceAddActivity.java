package com.welsavel.qsm.wise.seller.money.clearance;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.validator.Validator;
import com.welsavel.qsm.app.core.views.DropDownView;
import com.welsavel.qsm.app.core.views.FormCanEditSpinner;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.FormRemarkEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.print.PrintPreviewActivity;
import com.welsavel.qsm.wise.seller.adapter.CustomListDataAdapter;
import com.welsavel.qsm.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.ClearanceBusiness;
import com.welsavel.qsm.wise.seller.business.CustomBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @desc 核销-新增
 */
public class ClearanceAddActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Static, so one list is shared by every instance of this screen. It is cleared when init
	 * runs, before the print-setting query and in goBack.
	 */
	public static List<Map<String, Object>> listData = new ArrayList<Map<String,Object>>();
	
	//客户、供应商输入框
	AutoCompleteTextView clientInput = null;
	/**
	 * The text views inside the supplier spinners. onActivityResult makes them non-focusable while
	 * it writes a picked supplier and focusable again afterwards. clientInput does the same for
	 * the client spinner.
	 */
	AutoCompleteTextView supplierInput = null;
	AutoCompleteTextView supplierTwoInput = null;
	
	private SaleAndStorageBusiness saleAndStorageBusiness = null;
	private ClearanceBusiness clearanceBusiness = null;
	private CustomBusiness customBusiness = null;
	
	private DropDownView clearanceUserView = null;//经手人 
	private DropDownView clearanceTypeView = null;//核销类型 
	private TitleBarView titleBar = null;
	private FormEditText billNoView = null;//单据编号
	
	/**
	 * Set from the handler picker under request code 3. saveService reads the handler from
	 * clearanceUserView, which is updated at the same time as this field.
	 */
	private String selectedUserId = ""; //经手人编号
	
	private FormCanEditSpinner clientSpinner = null;
	private FormCanEditSpinner supplierSpinner = null;
	private FormCanEditSpinner supplierTwoSpinner = null;
	
	/**
	 * Guards against double submission. saveOnce sets it, and every early return in saveService
	 * clears it, as does a failed save reply. A successful save leaves it set while the screen
	 * moves on to the print prompt.
	 */
	private boolean isSubmitting = false;
	
	/**
	 * Only "0" and "1" are tested explicitly. Every other value takes the
	 * client-plus-second-supplier branch, and the code elsewhere tests that branch as "2".
	 */
	private String clearanceType = "0";//默认预收冲应收
	/**
	 * Bills on each side, read for busino, busitypestr, nowoamt (the open amount), thiswoamt (the
	 * amount to clear now) and a bill id. Picker results, removals and dropped ids replace the
	 * arrays wholesale. In place, only thiswoamt and the save-time DetailType and Ext1 tags are
	 * changed.
	 */
	private JSONArray billListOne = new JSONArray();
	private JSONArray billListTwo = new JSONArray();
	/**
	 * Set to true by lockEditableFields once either side holds bills, and never set back to false
	 * in this class. While it is true, the store and type choosers do not open.
	 */
	private boolean isLocked = false;
	
	/**
	 * showPrintConfirm passes this to the print preview.
	 */
	private String savedWoId ="";//保存单据后返回的单据ID
	
	/**
	 * Branch that scopes party lookups, the pickers and the saved record. It starts as the login
	 * branch and changes only through the store picker under request code 0.
	 */
	private String branchId = "";
	private String branchName = "";
    private DropDownView  storesView = null;
    
    /**
     * Built with this activity when the field is initialised. checkClientAndSave loads it with a
     * found client's data, or resets it, before deciding whether to save.
     */
    private ClientBusiUserUtil clientUserUtil=new ClientBusiUserUtil(this);
    
    /*震动*/
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Messages with what 10 open the help page through sharkAction, unless the inherited
    		// IsOpenHelpPage flag is set.
    		if(msg.what==10){
    			if(!IsOpenHelpPage){
    				sharkAction();
    			}
    		}
    	}
    };
	/**
	 * Called after a successful save. It empties the shared listData, sets
	 * BaseListActivity.isRunReloadOnce and requests the setting of type "11". handle passes the
	 * ACT_getSettingByUserIdAndType reply to showPrintConfirm.
	 */
	private void reloadSetting() {
		listData.clear();
		BaseListActivity.isRunReloadOnce = true;
		try {
			saleAndStorageBusiness.getSettingByUserIdAndType("11");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    /**
     * First checks that the party the current type needs is filled. It then looks the client
     * field's text up by name, and the asynchronous callback decides whether saveOnce runs.
     */
    private void checkClientAndSave() {
		if("0".equals(clearanceType)){
			if(StringUtil.isStringEmpty(clientSpinner.getText())){
				AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", Toast.LENGTH_LONG);
				return;
			}
		}else if("1".equals(clearanceType)){
			if(StringUtil.isStringEmpty(supplierSpinner.getText())){
				AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", Toast.LENGTH_LONG);
				return;
			}
		}else{
			if(StringUtil.isStringEmpty(clientSpinner.getText())){
				AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", Toast.LENGTH_LONG);
				return;
			}
		}
		//判断同名客户、是否有权限为其开单
		clientUserUtil.queryClientInfoByName(clientSpinner.getText(), (result) -> {
				JSONObject jResult=(JSONObject) result;
				// When Data.ClientIsExist is false, the name belongs to no existing client. The
				// util is reset and the save goes ahead with no permission check.
				if(!jResult.getJSONObject("Data").getBoolean("ClientIsExist")){
					clientUserUtil.reset();
					saveOnce();
				}else{//客户存在，去做判断
					clientUserUtil.setData(jResult.getJSONObject("Data"));
					// A found client must pass the util's branch check for branchId. Otherwise
					// saving stops with a message that the client duplicates another store's
					// client.
					if(!clientUserUtil.isBranchOK(branchId)){
						showToastMessage("该客户与其他门店客户重复，请修改");
						return;
					}
					// Saving is allowed when the user holds the look-at-other-clients permission,
					// when the found client has no assigned user, or when the current user is that
					// client's user. Otherwise an alert blocks it. isSubmitting is untouched on
					// these paths because saveOnce has not run yet.
					if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient) || !clientUserUtil.hasUser() || clientUserUtil.isNowUser()){//有权限，或存在的用户为未分配，或当前用户是存在的客户
						saveOnce();
					}else{
						alert("您暂无权限为该客户开单");
						return;
					}
				}
		});
	}
	
	//提交时防止重复提交
	private void saveOnce(){
		// A second tap while a save is in flight only shows a tip. The flag is cleared by a
		// validation failure in saveService or by a failed save reply in handle.
		if(isSubmitting){
			AndroidUtil.showToastMessage(baseContext, getString(R.string.register_same_submit_tip), Toast.LENGTH_LONG);
		}else{
			isSubmitting = true;
			saveService();
		}
	}
	
	//已有核销内容后 锁定不可修改
	private void lockEditableFields(){
		// Runs after each bill-picker result. With any bill on either side, the type and store
		// choosers are disabled, their arrows are hidden and isLocked blocks their click handlers.
		// The party field that feeds the bills is disabled too. In the client-plus-supplier type,
		// each party freezes only when its own side has bills, so bills on side one alone leave
		// the second supplier field editable.
		if("0".equals(clearanceType)){
			if(billListOne.length()>0 || billListTwo.length() >0){
				isLocked = true;
				clearanceTypeView.setState(false, false);
				clearanceTypeView.setArrawVisible(false);
				storesView.setState(false,false);
				storesView.setArrawVisible(false);
				clientSpinner.setState(false,false);
			}
		}else if("1".equals(clearanceType)){
			if(billListOne.length()>0 || billListTwo.length() >0){
				isLocked = true;
				clearanceTypeView.setState(false, false);
				clearanceTypeView.setArrawVisible(false);
				storesView.setState(false,false);
				storesView.setArrawVisible(false);
				supplierSpinner.setState(false,false);
			}
		}else{
			if(billListOne.length()>0 || billListTwo.length() >0){
				isLocked = true;
				clearanceTypeView.setState(false, false);
				clearanceTypeView.setArrawVisible(false);
				storesView.setState(false,false);
				storesView.setArrawVisible(false);
			}
			if(billListOne.length()>0){
				clientSpinner.setState(false,false);
			}
			if(billListTwo.length()>0){
				supplierTwoSpinner.setState(false,false);
			}
		}
	}
	
	/**
	 * Shows a side's list and total row only when that side has bills. An empty side is hidden and
	 * its tip text cleared. Both refresh methods call this first.
	 */
	private void updateBillListVisibility(){
		if(billListOne.length()>0){
			findViewById(R.id.listViewOne).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_total_one).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.listViewOne).setVisibility(View.GONE);
			findViewById(R.id.ll_total_one).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_bill_one_tip)).setText("");
		}
		if(billListTwo.length()>0){
			findViewById(R.id.listViewTwo).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_total_two).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.listViewTwo).setVisibility(View.GONE);
			findViewById(R.id.ll_total_two).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_bill_two_tip)).setText("");
		}
	}
	
	/**
	 * Must run after setContentView, because every view is looked up here. It creates the business
	 * objects that send this screen's requests, clears listData, and sets up the title bar, party
	 * spinners, store and handler fields.
	 */
	private void init() {
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		clearanceBusiness = new ClearanceBusiness(this);
		customBusiness = new CustomBusiness(this);
		listData.clear();
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn, view -> {
			// Only types other than "0" and "2" (the supplier type "1") on a product type other
			// than 2 save directly. Everything else goes through the client name lookup first. For
			// example, type "1" with product type 5 calls saveOnce at once, while the same type on
			// product type 2 goes through checkClientAndSave.
			if(BusiUtil.getProductType() != 2 && !clearanceType.equals("2") && !clearanceType.equals("0")){
				saveOnce();
			}else{
				checkClientAndSave();
			}
		}, "保存");
		
		titleBar.setBtnLeftOnClickListener(view -> confirmExit());
		
		clientSpinner = (FormCanEditSpinner)findViewById(R.id.csId);
		clientSpinner.setShowStop("0");
		clientSpinner.setContactSearch();
		clientInput = clientSpinner.getValueView();
		
		supplierSpinner = (FormCanEditSpinner)findViewById(R.id.supplierId);
		supplierTwoSpinner = (FormCanEditSpinner)findViewById(R.id.supplierId_two);
		supplierSpinner.setContactSearch();
		supplierTwoSpinner.setContactSearch();
		supplierSpinner.setShowStop("0");
		supplierTwoSpinner.setShowStop("0");
		supplierInput = supplierSpinner.getValueView();
		supplierTwoInput = supplierTwoSpinner.getValueView();
		
        storesView = (DropDownView) findViewById(R.id.stores);
        storesView.setOnClickListener(this);
        // The store view and all three party spinners start on the login branch, so the first
        // lookups are scoped to it.
        branchId = UserLoginInfo.getInstances().getBranchId();
        branchName = UserLoginInfo.getInstances().getBranchName();
        storesView.setText(branchId, branchName);
        
		clientSpinner.setBranchId(branchId);
		supplierSpinner.setBranchId(branchId);
		supplierTwoSpinner.setBranchId(branchId);
		
		clearanceUserView = (DropDownView) findViewById(R.id.clearanceUser);
        clearanceUserView.setOnClickListener(this);
        
        clearanceTypeView = (DropDownView) findViewById(R.id.clearanceType);
		// The store picker is shown only to a system-branch user on product type 2. The first line
		// of the type row follows the same rule.
		if(UserLoginInfo.getInstances().getIsSysBranch() && 2 == BusiUtil.getProductType()){
		       storesView.setVisibility(View.VISIBLE);
		       clearanceTypeView.setFirstLineVisiable(true);
		}else{
			 storesView.setVisibility(View.GONE);
			 clearanceTypeView.setFirstLineVisiable(false);
		}
		// On product type 2, a user outside the system branch cannot change the type. The arrow is
		// hidden and no click listener is set, so the default "0" stays.
		if(2 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch()){
			clearanceTypeView.setArrawVisible(false);
		}else{
			clearanceTypeView.setOnClickListener(this);
		}
		findViewById(R.id.add_bill_one).setOnClickListener(this);
		findViewById(R.id.add_bill_two).setOnClickListener(this);
		// The label matches the default clearanceType "0".
		clearanceTypeView.setText("预收冲应收");
		billNoView = (FormEditText)findViewById(R.id.BillNo);
		// Sends the startup queries. The bill number, default parties and dropdown data arrive
		// later through handle.
		initField();
		String nowUserName = UserLoginInfo.getInstances().getUserName();
		// The handler defaults to the logged-in user, which satisfies saveService's
		// required-handler check until a store change clears it.
		clearanceUserView.setText(UserLoginInfo.getInstances().getUserId(), nowUserName);
		
		findViewById(R.id.ll_show_more).setOnClickListener(this);
		
		titleBar.setTitle("新增核销");
		findViewById(R.id.et_empty).requestFocus();
		
		// When the login carries the deadline flag, the timeout dialog opens over the form.
		if(UserLoginInfo.getInstances().getIsDeadLine()){
			showTimeoutDialog();
		}
	}
	
	/**
	 * Rebuilds every side-one row from billListOne and sets the side total. Each row shows the
	 * bill number (or busitypestr when busino is empty) and the open amount, and gets an amount
	 * input tied to its index in the list. For that reason, the list must not be reordered between
	 * refreshes.
	 */
	private void refreshBillListOne() throws JSONException{
		updateBillListVisibility();
		LinearLayout container = (LinearLayout)findViewById(R.id.listViewOne);
		container.removeAllViews();
		int size = billListOne.length();
		double totalAmt = 0;
		for(int i=0;i<size;i++){
			View itemView = getLayoutInflater().inflate(R.layout.clearance_bill_list_item, null);
			JSONObject data = billListOne.getJSONObject(i);
			// The delete button captures this id, so removal matches by id rather than by row
			// position.
			final String billId = data.getString(SelectReceivePayListDataAdapter.PARAM_BusiId);
		
			// The first row has no divider above it.
			if(i == 0){
				itemView.findViewById(R.id.top_line).setVisibility(View.GONE);
			}else{
				itemView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}
			TextView billNo = (TextView)itemView.findViewById(R.id.billNo);
			if(StringUtil.isStringNotEmpty(data.getString("busino"))){
				billNo.setText(data.getString("busino"));
			}else{
				billNo.setText(data.getString("busitypestr"));
			}
			
			((TextView)itemView.findViewById(R.id.tv_nowoAmt)).setText(StringUtil.parseMoneyView(data.getString("nowoamt"), MoneyDecimalDigits));
			// A bill picked without thiswoamt defaults to its whole open amount. For example,
			// nowoamt "50" gives thiswoamt "50".
			if(!billListOne.getJSONObject(i).has("thiswoamt")){
				billListOne.getJSONObject(i).put("thiswoamt",data.getString("nowoamt"));
			}
			final int index = i;
			final EditText amountInput = (EditText)itemView.findViewById(R.id.et_nowwoAmt);
			// Each edit stores the raw text as thiswoamt and recomputes the side total as a double
			// over every row, so 60 and 40.5 show 100.5. Invalid text only raises a toast and is
			// still stored, so saveService's format check rejects it later.
			amountInput.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					try {
						if(!StringUtil.isInputNumberAllowZero(amountInput.getText().toString())){
					        AndroidUtil.showToastMessage(baseContext, "请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
						}
						billListOne.getJSONObject(index).put("thiswoamt", amountInput.getText().toString());
						
						double totalAmt = 0;
						int size = billListOne.length();
						for(int i = 0;i<size;i++){
							JSONObject item = billListOne.getJSONObject(i);
							if(item.has("thiswoamt")){
								totalAmt+=StringUtil.strToDouble(item.getString("thiswoamt"));
							}
						}
						((FormEditText)findViewById(R.id.fet_total_amt_one)).setText(""+totalAmt);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
			// The watcher is already attached, so this setText also fires it. thiswoamt is
			// overwritten with the text formatted to the price decimal digits, and the total is
			// refreshed.
			amountInput.setText(StringUtil.parseMoneyEdit(billListOne.getJSONObject(i).getString("thiswoamt"),UserLoginInfo.getInstances().getPriceDecimalDigits()));
			
			itemView.findViewById(R.id.ll_delete).setOnClickListener(v -> {
					confirm("确认移除该单据?", (dialog, which) -> {
							try {
								removeBill(1,billId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
					});
					
			});
			
			// True for every row after the default above. The stored value is added to the total
			// and written back into the input.
			if(data.has("thiswoamt")){
				totalAmt += StringUtil.strToDouble(data.getString("thiswoamt"));
				amountInput.setText(data.getString("thiswoamt"));
			}
			container.addView(itemView);
		}
		((FormEditText)findViewById(R.id.fet_total_amt_one)).setText(""+totalAmt);
	}
	
	/**
	 * Side-two counterpart of refreshBillListOne, with the same defaults and row layout. Its
	 * watcher runs in onTextChanged and handles bad input differently.
	 */
	private void refreshBillListTwo() throws JSONException{ 
		updateBillListVisibility();
		LinearLayout container = (LinearLayout)findViewById(R.id.listViewTwo);
		container.removeAllViews();
		int size = billListTwo.length();
		double totalAmt = 0;
		for(int i=0;i<size;i++){
			View itemView = getLayoutInflater().inflate(R.layout.clearance_bill_list_item, null);
			final JSONObject data = billListTwo.getJSONObject(i);
			final String billId = data.getString(SelectReceivePayListDataAdapter.PARAM_BusiId);
			if(i == 0){
				itemView.findViewById(R.id.top_line).setVisibility(View.GONE);
			}else{
				itemView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}
			TextView billNo = (TextView)itemView.findViewById(R.id.billNo);
			if(StringUtil.isStringNotEmpty(data.getString("busino"))){
				billNo.setText(data.getString("busino"));
			}else{
				billNo.setText(data.getString("busitypestr"));
			}
			((TextView)itemView.findViewById(R.id.tv_nowoAmt)).setText(StringUtil.parseMoneyView(data.getString("nowoamt"), MoneyDecimalDigits));
			final EditText amountInput = (EditText)itemView.findViewById(R.id.et_nowwoAmt);
			
			if(!billListTwo.getJSONObject(i).has("thiswoamt")){
				billListTwo.getJSONObject(i).put("thiswoamt", data.getString("nowoamt"));
			}
			final int index = i;
			// Invalid text removes thiswoamt, so that row drops out of the running total and
			// saveService reports it as empty. Valid text is stored as typed.
			amountInput.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
					try{
						if(!StringUtil.isInputNumberAllowZero(amountInput.getText().toString())){
							 AndroidUtil.showToastMessage(baseContext, "请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
							 billListTwo.getJSONObject(index).remove("thiswoamt");
						}else{
							billListTwo.getJSONObject(index).put("thiswoamt",amountInput.getText().toString());
						}
						
						double totalAmt = 0;
						int size = billListTwo.length();
						for(int i = 0;i<size;i++){
							JSONObject item = billListTwo.getJSONObject(i);
							if(item.has("thiswoamt")){
								totalAmt+=StringUtil.strToDouble(item.getString("thiswoamt"));
							}
						}
						((FormEditText)findViewById(R.id.fet_total_amt_two)).setText(""+totalAmt);
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			});
			// As on side one, this setText fires the attached watcher, which stores the formatted
			// text back as thiswoamt.
			amountInput.setText(StringUtil.parseMoneyEdit(billListTwo.getJSONObject(i).getString("thiswoamt"),UserLoginInfo.getInstances().getPriceDecimalDigits()));
			itemView.findViewById(R.id.ll_delete).setOnClickListener(v -> {
					confirm("确认移除该单据?", (dialog, which) -> {
							try {
								removeBill(2,billId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
					});
			});
			// A row whose thiswoamt the watcher removed adds nothing to the total.
			if(data.has("thiswoamt")){
				totalAmt += StringUtil.strToDouble(data.getString("thiswoamt"));
				amountInput.setText(data.getString("thiswoamt"));
			}
			
			container.addView(itemView);
		}
		((FormEditText)findViewById(R.id.fet_total_amt_two)).setText(""+totalAmt);
	}
	
	/**
	 * Shared by the title bar's left button and the back key. With bills on either side, the user
	 * must confirm before leaving; otherwise the screen closes at once.
	 */
	private void confirmExit(){
		if(billListOne.length() > 0 || billListTwo.length() > 0 ){
			confirm("您的数据未保存，确定离开?", "确定", "取消", (dialog, which) -> finish(), null);
		}else{
			finish();
		}
	}
	
	/**
	 * Unlike confirmExit, closes without asking and also empties the shared listData.
	 */
	public void goBack() {
		listData.clear();
		finish();
	}
	
	/**
	 * Single entry point for replies to every request this screen sends, told apart only by action
	 * name. Successful replies fill the form or move the save flow on. Among failures, only the
	 * save action gets special handling, and every other failure ends in a message dialog.
	 */
	@Override
	public void handle(Object msg, MessageType messageType) {
		try {
			if (msg instanceof BusinessData) {
				BusinessData data = (BusinessData) msg;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
					LogUtil.d("ClearanceAdd", "ActionName is "+data.getActionName());
					if (CommonBusiness.ACT_QueryBillNoByType.equals(data.getActionName())) {
						initSaleNo(data);
					}else if("ACT_getSettingByUserIdAndType".equals(data.getActionName())){
						showPrintConfirm(data);
					}else if("ACT_querySystemAllDefault".equals(data.getActionName())){
						applyDefaultParties(data.getData().getJSONObject("Data"));
					}else if("CustomBusiness.ClientList".equals(data.getActionName())){
						initClient(data);
					}else if(CommonBusiness.ACT_QuerySupplier.equals(data.getActionName())){
						initSupplier(data);
					}else if(ClearanceBusiness.ACT_Clearance_AddClearance.equals(data.getActionName())){
						// The save succeeded. The returned WOId is kept for printing, page log
						// MP906 is recorded, and reloadSetting starts the print-setting query that
						// leads to showPrintConfirm.
						JSONObject obj = data.getData();
						Toast.makeText(this, obj.getString(BusinessData.RP_Message), Toast.LENGTH_LONG).show();
						savedWoId = obj.getJSONObject(BusinessData.PARAM_DATA).getString("WOId");
						CommonBusiness sb = new CommonBusiness(BaseActivity.baseAct);
						sb.savePageLog("MP906");
						reloadSetting();
					}
				}else{
			         // A failed save frees isSubmitting so the user can try again. It then checks
			         // two flags in the reply before falling back to the generic message.
			         if(ClearanceBusiness.ACT_Clearance_AddClearance.equals(data.getActionName())){
			        	 isSubmitting = false;
			        	 // When isupdateinitamtflag is 1, some bills must be dropped.
			        	 // updateinitamtcsid lists their ids separated by ';' with a trailing
			        	 // character that substring removes, so "A;B;" yields A and B. Once the
			        	 // user confirms the alert, every bill whose busiid matches one of them is
			        	 // removed from both sides, and both lists are redrawn.
			        	 if(BusiUtil.getValue(data.getData().getJSONObject("Data"), "isupdateinitamtflag", 0)==1){
			        			String csId = data.getData().getJSONObject("Data").getString("updateinitamtcsid");
			        			final String[] strArray =csId.substring(0,csId.length()-1).split(";");
			        			alert(data.getData().getJSONObject("Data").getString("isupdateinitamt"),"确定",(dialog, which)->{
			        					try {
				        					for(String csid : strArray){
				        						JSONArray temp = new JSONArray();
				        						for (int i = 0; i < billListOne.length(); i++){
				        							JSONObject object = billListOne.getJSONObject(i);
				        							String busiid = object.getString("busiid");
				        							if(!busiid.equals(csid)){
				        								temp.put(object);
				        							}
				        						}	
				        						// The lists are replaced and redrawn once per id, so
				        						// ids A and B filter each side twice.
				        						billListOne = temp;
				        						refreshBillListOne();
				        						temp = new JSONArray();
				        						for (int j = 0; j < billListTwo.length(); j++){
				        							JSONObject object = billListTwo.getJSONObject(j);
				        							String busiid = object.getString("busiid");
				        							if(!busiid.equals(csid)){
				        								temp.put(object);
				        							}
				        						}	
				        						billListTwo = temp;
				        						refreshBillListTwo();
				        					}
				        				}catch(JSONException e){
				        					e.printStackTrace();
				        				}
			        			});
			        			return;
			        		}
			        		// When issaveerrortipflag is 1, the tip is shown and the date turns
			        		// red. A watcher on the date restores the normal colour once the date
			        		// text changes.
			        		if(BusiUtil.getValue(data.getData().getJSONObject("Data"), "issaveerrortipflag", 0)==1){
			        			AndroidUtil.showToastMessage(this, data.getData().getJSONObject(BusinessData.PARAM_DATA).getString("issaveerrortip"),Toast.LENGTH_LONG);
			        			((DropDownView)this.findViewById(R.id.clearanceDate)).setTextColor(Color.RED);
			        			((DropDownView)this.findViewById(R.id.clearanceDate)).addTextChangedListener(new TextWatcher(){
									@Override
									public void afterTextChanged(Editable arg0) {
										((DropDownView)ClearanceAddActivity.this.findViewById(R.id.clearanceDate)).setTextColor(Color.parseColor("#434350"));
									}
									@Override
									public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
									@Override
									public void onTextChanged(CharSequence s, int start, int before,int count) {}
			        			});
			        			return;
			        		}
			         }
					// Every other failure, including a failed save with neither flag, is shown as
					// a dialog.
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns the client list reply into id and name pairs for the client spinner's dropdown. An
	 * empty reply gives an empty array.
	 */
	public void initClient(BusinessData data)throws JSONException{
		JSONArray jaData = data.getData().getJSONArray(BusinessData.PARAM_DATA);
		LogUtil.d("ClearanceAdd", "处理客户列表返回数据："+jaData.length());
		String[][] allClientsData = new String[jaData.length()][2];
		for(int i=0; i<jaData.length(); i++){
			String[] temp = new String[2];
			JSONObject obj = jaData.getJSONObject(i);
			temp[0] = obj.getString(CustomListDataAdapter.PARAM_CustomId);
			temp[1] = obj.getString(CustomListDataAdapter.PARAM_CustomName);
			allClientsData[i] = temp;
		}
		clientSpinner.setDataArray(allClientsData);
	}
	
	/**
	 * Sets the date to today without time. It then sends four requests whose replies return
	 * through handle: the bill number, system defaults for the login branch, the client dropdown
	 * and the supplier list.
	 */
	public void initField(){
		try {
			((DropDownView)findViewById(R.id.clearanceDate)).setText(CommonUtil.getNowDateStr());
			((DropDownView)findViewById(R.id.clearanceDate)).setShowHMS(false); //只显示日期
			String contactId = UserLoginInfo.getInstances().getContactId();
			String sobId = UserLoginInfo.getInstances().getSobId();
			saleAndStorageBusiness.queryBillNoByType(CommonBusiness.SetType_Clearance, contactId, sobId);
			saleAndStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
			String branchId = "";//默认主门店
			// An empty branch id is sent by default. Only a multi-store user outside the system
			// branch sends their own branch id.
			if(UserLoginInfo.getInstances().getIsManyStoreVersion() && !UserLoginInfo.getInstances().getIsSysBranch()){
				branchId = UserLoginInfo.getInstances().getBranchId();
			}
			customBusiness.queryClientDropDown("", branchId, "", "1", "", "", "1", "", "", "", "", "", "", "", "", "", UserLoginInfo.getInstances().getContactId(), UserLoginInfo.getInstances().getSobId(), 1, UserLoginInfo.getInstances().getMobileFuzzyQueryMaxLength(), "", "", "1", "CreateDate", "desc", "", "", "", "", true);
			saleAndStorageBusiness.querySupplier();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Copies BillNo from the bill-number reply into the field that saveService reads.
	 */
	public void initSaleNo(BusinessData data) throws JSONException{
		String billNo = data.getData().getJSONObject(BusinessData.PARAM_DATA).getString(PurchasedModifyDataAdapter.PARAM_BillNo);
		billNoView.setText(billNo);
	}
	/**
	 * Builds id and name supplier pairs and gives the same array to both supplier spinners. The
	 * second supplier field therefore offers the same suppliers as the first.
	 */
	public void initSupplier(BusinessData data) throws JSONException{
		JSONArray jaData = data.getData().getJSONArray(BusinessData.PARAM_DATA);
		String[][] allSupplierData=new String[jaData.length()][2];
		for(int i=0; i<jaData.length(); i++){
			String[] temp = new String[2];
			JSONObject obj = jaData.getJSONObject(i);
			temp[0] = obj.getString(PurchasedModifyDataAdapter.PARAM_SupplierId);
			temp[1] = obj.getString(PurchasedModifyDataAdapter.PARAM_SupplierName);
			allSupplierData[i] = temp;
		}
		supplierSpinner.setDataArray(allSupplierData);
		supplierTwoSpinner.setDataArray(allSupplierData);
	}
	
	/**
	 * Dispatches picker results by request code: 0 store, 3 handler, 18 type, 15 and 20 side-one
	 * and side-two bills, 11 supplier, 10 client. A null intent, such as a picker closed without a
	 * result, is ignored whatever the code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(data == null){
			return;
		}
		if(requestCode == 0 && resultCode == 1){
			// The store picker opens only while isLocked is false, which means both bill lists are
			// empty. Changing branch therefore needs no bill cleanup here.
			branchId = data.getStringExtra("SelectedId");
			branchName = data.getStringExtra("Name");
			try {
				// Requests the client dropdown again for the new branch. initClient replaces the
				// client spinner's data when the reply arrives.
				customBusiness.queryClientDropDown("", branchId, "", "1", "", "", "1", "", "", "", "", "", "", "", "", "", UserLoginInfo.getInstances().getContactId(), UserLoginInfo.getInstances().getSobId(), 1, UserLoginInfo.getInstances().getMobileFuzzyQueryMaxLength(), "", "", "1", "CreateDate", "desc", "", "", "", "", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(UserLoginInfo.getInstances().getIsSysBranch() && !branchId.equals(UserLoginInfo.getInstances().getBranchId())){           
			    //切换门店时，类型默认选择预收冲应收
	            clearanceType = "0";
	            clearanceTypeView.setText("0", "预收冲应收");
	            ((TextView) findViewById(R.id.tv_select_title_one)).setText("选择预收单据");
	            ((TextView) findViewById(R.id.tv_select_title_two)).setText("选择应收单据");
	            clientSpinner.setVisibility(View.VISIBLE);
	            supplierSpinner.setVisibility(View.GONE);
	            findViewById(R.id.ll_supplier_two).setVisibility(View.GONE);
			}
			storesView.setText(branchName,true);
			// Every store change clears the handler and all three parties and rescopes the
			// spinners, so saveService will require a new handler.
			clearanceUserView.setText("", "");
			clientSpinner.setBranchId(branchId);
			clientSpinner.setText("", "");  
			supplierSpinner.setBranchId(branchId);
			supplierSpinner.setText("", "");
			supplierTwoSpinner.setBranchId(branchId);
			supplierTwoSpinner.setText("", "");
		}else if(3 == requestCode){
			// selectedUserId and the handler field are updated together from the picker's Id and
			// Name.
			selectedUserId = data.getStringExtra("Id");
			String selectedName =  data.getStringExtra("Name");
			clearanceUserView.setText(selectedUserId, selectedName);
		}else if(18 == requestCode && 30 == resultCode){
			String selectedClearanceType = data.getStringExtra("Id");
			// Picking the current type again changes nothing. A new type resets the side titles
			// and shows the party fields it needs: the client for "0", the supplier for "1", and
			// the client plus the second supplier otherwise. Both lists are emptied.
			if(!selectedClearanceType.equals(clearanceType)){
				clearanceType = selectedClearanceType;
				clearanceTypeView.setText(data.getStringExtra("Name"));
				if("0".equals(clearanceType)){
					((TextView) findViewById(R.id.tv_select_title_one)).setText("选择预收单据");
					((TextView) findViewById(R.id.tv_select_title_two)).setText("选择应收单据");
					clientSpinner.setVisibility(View.VISIBLE);
					supplierSpinner.setVisibility(View.GONE);
					findViewById(R.id.ll_supplier_two).setVisibility(View.GONE);
				}else if("1".equals(clearanceType)){
					((TextView) findViewById(R.id.tv_select_title_one)).setText("选择预付单据");
					((TextView) findViewById(R.id.tv_select_title_two)).setText("选择应付单据");
					clientSpinner.setVisibility(View.GONE);
					supplierSpinner.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_supplier_two).setVisibility(View.GONE);
				}else {
					((TextView) findViewById(R.id.tv_select_title_one)).setText("选择应收单据");
					((TextView) findViewById(R.id.tv_select_title_two)).setText("选择应付单据");
					clientSpinner.setVisibility(View.VISIBLE);
					supplierSpinner.setVisibility(View.GONE);
					findViewById(R.id.ll_supplier_two).setVisibility(View.VISIBLE);
				}
				//切换后清空
				billListOne = new JSONArray();
				billListTwo = new JSONArray();
				((LinearLayout)findViewById(R.id.listViewOne)).removeAllViews();
				((LinearLayout)findViewById(R.id.listViewTwo)).removeAllViews();
				updateBillListVisibility();
			}
		}else if(15 == requestCode && 1 == resultCode){
			//选择单据返回
			try {
				//选择单据本次核销默认=未核销，冲抵后修改
				billListOne = new JSONArray(data.getStringExtra("BillList"));
				refreshBillListOne();
				lockEditableFields();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(20 == requestCode && 1 == resultCode){
			//选择单据返回
			try {
				// Same as side one, for side two under request code 20.
				billListTwo = new JSONArray(data.getStringExtra("BillList"));
				refreshBillListTwo();
				lockEditableFields();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (11 == requestCode) {
			if (2 == resultCode) {
				// 没有找到适合的值，去添加
				if (data.getBooleanExtra("IsFromSearchButton", false)) {
					// Focus goes to the second supplier field in type "2" and to the first
					// supplier field in every other type, with the cursor placed at the end of its
					// text.
					FormCanEditSpinner formCanEditSpinner = (FormCanEditSpinner) findViewById(clearanceType.equals("2")?R.id.supplierId_two:R.id.supplierId);
					formCanEditSpinner.postDelayed(() -> {
						formCanEditSpinner.getValueView().requestFocus();
						Selection.setSelection(formCanEditSpinner.getValueView().getText(), formCanEditSpinner.getValueView().getText().toString().length());
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// The 100 ms delay lets the returning screen settle before focus and the
						// keyboard are requested.
						imm.showSoftInput(formCanEditSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
						formCanEditSpinner.setText(formCanEditSpinner.getText());
						Selection.setSelection(formCanEditSpinner.getValueView().getText(), formCanEditSpinner.getText().length());
					}, 100);
				}
			} else {
				// A chosen supplier is written to both supplier spinners whatever the type. Their
				// inputs are non-focusable during the write and made focusable again afterwards.
				if (data.hasExtra("RelateId")) {
					supplierInput.setFocusable(false);
					supplierInput.setFocusableInTouchMode(false);
					supplierTwoInput.setFocusable(false);
					supplierTwoInput.setFocusableInTouchMode(false);
					((FormCanEditSpinner) findViewById(R.id.supplierId)).setText(data.getStringExtra("RelateId"), data.getStringExtra("RelateName"));
					((FormCanEditSpinner) findViewById(R.id.supplierId_two)).setText(data.getStringExtra("RelateId"), data.getStringExtra("RelateName"));
					supplierInput.setFocusableInTouchMode(true);
					supplierInput.setFocusable(true);
					supplierTwoInput.setFocusableInTouchMode(true);
					supplierTwoInput.setFocusable(true);
					if (data.getBooleanExtra("IsFromSearchButton", false)) {
					    FormCanEditSpinner formCanEditSpinner = (FormCanEditSpinner) findViewById(clearanceType.equals("2")?R.id.supplierId_two:R.id.supplierId);
						formCanEditSpinner.postDelayed(() -> {
								formCanEditSpinner.getValueView().requestFocus();
								InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm1.showSoftInput(formCanEditSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
								Selection.setSelection(formCanEditSpinner.getValueView().getText(),formCanEditSpinner.getValueView().getText().toString().length());
						} ,100);
					}
				}
			}
		}else if(10 == requestCode){
			// Client search result, handled like the supplier case above but on the single client
			// spinner.
			if(2 == resultCode){
				// 没有找到适合的值，去添加 
				if(data.getBooleanExtra("IsFromSearchButton", false)){
					clientSpinner.postDelayed(() -> {
							clientSpinner.getValueView().requestFocus();
							Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getValueView().getText().toString().length());
							InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm1.showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
							clientSpinner.setText(clientSpinner.getText());
							Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getText().length());
					}, 100);
				}
			} else {
				if(data.hasExtra("RelateId")){
					clientInput.setFocusable(false);
					clientInput.setFocusableInTouchMode(false);
					clientSpinner.setText(data.getStringExtra("RelateId"), data.getStringExtra("RelateName"));
					clientInput.setFocusable(true);
					clientInput.setFocusableInTouchMode(true);
					if(data.getBooleanExtra("IsFromSearchButton", false)){
						clientInput.postDelayed(() -> {
								clientSpinner.getValueView().requestFocus();
								Selection.setSelection(clientSpinner.getValueView().getText(), clientSpinner.getValueView().getText().toString().length());
								InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm1.showSoftInput(clientSpinner.getValueView(), InputMethodManager.SHOW_FORCED);
						}, 100);
					}
				}	
			}
		}
        
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		   // The store chooser does nothing once the form is locked. Otherwise it opens the common
		   // selector with the current branch, which answers under request code 0.
		   if(id == R.id.stores){
	            if(!isLocked){
	                Intent intent = new Intent();
	                intent.putExtra("SelectedId", branchId);
	                intent.putExtra("Name", branchName);
	                intent.putExtra("ClassType",WiseActions.ClearanceAdd_Action);
	                intent.setAction(WiseActions.CommonSelect_Action);
	                startActivityForResult(intent,0);
	            }
	        }else if(id == R.id.clearanceUser){//经手人
				// Handler picker scoped to the current branch and preselecting the current
				// handler. It answers under request code 3.
				Intent intent = new Intent();
				intent.putExtra("SelectedId",clearanceUserView.getSelectValue());
				intent.putExtra("ActionType","3");				
				intent.putExtra("SelectType","1");
				intent.putExtra("BranchId", branchId);
				intent.putExtra("VerifyWarehousePerm", clearanceUserView.getVerifyWarehousePerm());
				intent.putExtra("ClassType", WiseActions.SaleAdd_Action);  //用于列表页面取数据来源
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
				startActivityForResult(intent, 3);
			}else if(id == R.id.ll_show_more){
				// Reveals the extra info section. The show-more row hides itself, and nothing in
				// this class shows it again.
				findViewById(R.id.ll_show_more).setVisibility(View.GONE);
				findViewById(R.id.info).setVisibility(View.VISIBLE);
			}else if(id == R.id.clearanceType){
				// The type chooser opens only while unlocked and receives the current type. Its
				// reply is accepted under request code 18 with result 30.
				if(!isLocked){
					Intent intent = new Intent();
					intent.setAction(WiseActions.ClearanceBusiTypeSelect_Action);
					intent.putExtra("Id", clearanceType);
					intent.putExtra("BranchId", branchId);
					intent.putExtra("AddBill",1);
					startActivityForResult(intent, 18);
				}
			}else if(id == R.id.add_bill_one){
				// Opens the side-one bill picker with the clearance date and a Type code: "3" in
				// type "0", "4" in type "1", "1" otherwise. The codes follow the side titles; for
				// example, "1" is also used for side two of type "0", and both are titled as
				// receivable bills.
				Intent intent = new Intent();
				intent.putExtra("WODate", ((DropDownView)findViewById(R.id.clearanceDate)).getText());
				intent.setAction(WiseActions.SelectReceivePayListActivity_Action);
				if("0".equals(clearanceType)){//客户
					intent.putExtra("Type", "3");
					intent.putExtra("ClientName", clientSpinner.getText());
					// The party check runs after the extras are filled but before the launch, so
					// an empty party only shows a toast and no picker opens.
					if(StringUtil.isStringEmpty(clientSpinner.getText())){
						AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", Toast.LENGTH_LONG);
						return;
					}
				}else if("1".equals(clearanceType)){//供应商
					intent.putExtra("Type", "4");
					intent.putExtra("SupplierName", supplierSpinner.getText());
					if(StringUtil.isStringEmpty(supplierSpinner.getText())){
						AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", Toast.LENGTH_LONG);
						return;
					}
				}else{
					intent.putExtra("Type", "1");
					intent.putExtra("ClientName", clientSpinner.getText());
					if(StringUtil.isStringEmpty(clientSpinner.getText())){
						AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", Toast.LENGTH_LONG);
						return;
					}
				}
				intent.putExtra("BranchId", branchId);
				intent.putExtra("BillList", billListOne.toString());
				startActivityForResult(intent, 15);
			}else if(id == R.id.add_bill_two){
				// Side-two picker: Type "1" in type "0" and "2" otherwise. In the
				// client-plus-supplier type only the second supplier is checked, though the client
				// name is sent too.
				Intent intent = new Intent();
				intent.putExtra("WODate",((DropDownView)findViewById(R.id.clearanceDate)).getText());
				intent.setAction(WiseActions.SelectReceivePayListActivity_Action);
				if("0".equals(clearanceType)){//客户
					intent.putExtra("Type", "1");
					intent.putExtra("ClientName", clientSpinner.getText());
					if(StringUtil.isStringEmpty(clientSpinner.getText())){
						AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", Toast.LENGTH_LONG);
						return;
					}
				}else if("1".equals(clearanceType)){//供应商
					intent.putExtra("Type", "2");
					intent.putExtra("SupplierName", supplierSpinner.getText());
					if(StringUtil.isStringEmpty(supplierSpinner.getText())){
						AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", Toast.LENGTH_LONG);
						return;
					}
				}else{
					intent.putExtra("Type", "2");
					intent.putExtra("ClientName", clientSpinner.getText());
					intent.putExtra("SupplierName", supplierTwoSpinner.getText());
					if(StringUtil.isStringEmpty(supplierTwoSpinner.getText())){
						AndroidUtil.showToastMessage(baseContext,"请输入/选择供应商", Toast.LENGTH_LONG);
						return;
					}
				}
				intent.putExtra("BranchId", branchId);
				// The current side-two list goes with the request, and the reply under code 20
				// replaces it.
				intent.putExtra("BillList", billListTwo.toString()); 
				startActivityForResult(intent, 20);
			}
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, which looks up every view by id.
        setContentView(R.layout.clearance_save);
        init();
    }
	
	/**
	 * Back is always consumed and routed to confirmExit, so leaving with unsaved bills needs
	 * confirmation.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	confirmExit();
	            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The accelerometer listener is registered on resume and removed in onStop. Both steps use
		// the inherited sensorManager and sensorEventListener and are skipped when the manager is
		// null.
		if(sensorManager!=null){
			sensorManager.registerListener(sensorEventListener, 
	    			sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager!=null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	/**
	 * Validates everything again and sends the record. Each failure shows a message, clears
	 * isSubmitting and returns, so the order below decides which error the user sees first. Any
	 * exception is caught and only printed.
	 */
	public void saveService(){
		try{
			if("0".equals(clearanceType)){
				if(StringUtil.isStringEmpty(clientSpinner.getText())){
					AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", Toast.LENGTH_LONG);
					isSubmitting = false;
					return;
				}
			}else if("1".equals(clearanceType)){
				if(StringUtil.isStringEmpty(supplierSpinner.getText())){
					AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", Toast.LENGTH_LONG);
					isSubmitting = false;
					return;
				}
			}else{
				if(StringUtil.isStringEmpty(clientSpinner.getText())){
					AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", Toast.LENGTH_LONG);
					isSubmitting = false;
					return;
				}
			}
			
			// The bill number comes from initSaleNo and is used only in the final send.
			String billNo = ((FormEditText)findViewById(R.id.BillNo)).getText().toString();
			// An empty side one is reported with that side's picker title, such as the
			// advance-receipt title in type "0".
			if(billListOne.length() == 0 ){
				String name = "";
				if("0".equals(clearanceType)){
					name = "选择预收单据";
				}else if("1".equals(clearanceType)){
					name = "选择预付单据";
				}else{
					name = "选择应收单据";
				}
				isSubmitting = false;
				alert(name);
				return;
			}
			// The second supplier is checked only in type "2", after side one and before side two.
			if("2".equals(clearanceType)){
				if(StringUtil.isStringEmpty(supplierTwoSpinner.getText())){
					AndroidUtil.showToastMessage(baseContext, "请输入/选择供应商", Toast.LENGTH_LONG);
					isSubmitting = false;
					return;
				}
			}
			if(billListTwo.length() == 0){
				String name = "";
				if("0".equals(clearanceType)){
					name = "选择应收单据";
				}else if("1".equals(clearanceType)){
					name = "选择应付单据";
				}else{
					name = "选择应付单据";
				}
				isSubmitting = false;
				alert(name);
				return;
			}
			// Each side-one row needs a thiswoamt that is non-empty, passes the amount format
			// check and is not above the open amount. For example, nowoamt "80" with thiswoamt
			// "90" is rejected, while "80" passes. A row without thiswoamt leaves billAmt empty
			// and fails the first check.
			int size = billListOne.length();
			for(int i=0;i<size;i++){
				String billAmt = "";
				String _nowoamt = "";
				if(billListOne.getJSONObject(i).has("thiswoamt")){
					billAmt = billListOne.getJSONObject(i).getString("thiswoamt");
                    _nowoamt = billListOne.getJSONObject(i).getString("nowoamt");	
				}
				if(StringUtil.isStringEmpty(billAmt)){
					isSubmitting = false;
					alert("本次核销不能为空");
					return;
				}
				//输入金额
				if(!StringUtil.isInputNumberAllowZero(billAmt)){
					isSubmitting = false;
					alert("请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）");
					return;
				}
				if(StringUtil.strToDouble(billAmt.trim()) > StringUtil.strToDouble(_nowoamt.trim())){
					isSubmitting = false;
					alert("本次核销金额不能大于未核销金额");
					return;
				}
			}
			
			// The same three checks for side two. Rows whose invalid input removed thiswoamt fail
			// here as empty.
			size = billListTwo.length();
			for(int i=0;i<size;i++){
				String billAmt = "";
				String _nowoamt = "";
				if(billListTwo.getJSONObject(i).has("thiswoamt")){
					billAmt = billListTwo.getJSONObject(i).getString("thiswoamt");
					_nowoamt = billListTwo.getJSONObject(i).getString("nowoamt");
				}
				if(StringUtil.isStringEmpty(billAmt)){
					isSubmitting = false;
					alert("本次核销不能为空");
					return;
				}
				//输入金额
				if(!StringUtil.isInputNumberAllowZero(billAmt)){
					isSubmitting = false;
					alert("请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）");
					return;
				}
                if(StringUtil.strToDouble(billAmt.trim()) > StringUtil.strToDouble(_nowoamt.trim())){
                	isSubmitting = false;
                	alert("本次核销金额不能大于未核销金额");
                	return;
				}
			}
			
			// Totals are summed exactly with BigDecimal and only then turned into doubles.
			String totalAmtOne = sumThisWoAmt(billListOne);
			String totalAmt = sumThisWoAmt(billListTwo);
			double intotalAmtOne = StringUtil.strToDouble(totalAmtOne.trim());
			double intotalAmt = StringUtil.strToDouble(totalAmt.trim());
			// Both totals are summed as decimals from the stored amounts of each list. A zero on
			// either side blocks the save before the format and equality checks run.
			if(	0.0 == intotalAmtOne || 0.0 == intotalAmt){
				isSubmitting = false;
				alert("核销金额必须大于0");
				return;
			}
			// Every row can pass the format check while its side's sum fails it, so the summed
			// strings are checked again.
			if(!(StringUtil.isInputNumberAllowZero(totalAmtOne) && StringUtil.isInputNumberAllowZero(totalAmt))){
				isSubmitting = false;
				alert("请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）");
				return;
			}
			
			// The two sides must total exactly the same double. For example, 60 + 40 on side one
			// gives 100, which matches a single 100 on side two. The comparison has no rounding
			// tolerance.
			if(intotalAmtOne!=intotalAmt){
				isSubmitting = false;
				alert("核销金额合计必须相等");
				return;
			}
			JSONArray checkData =new JSONArray();
			// The handler is required. The Validator reply says whether saving may continue and
			// carries the error text.
			checkData.put(new JSONObject()
				.put(Validator.Param_Tip, "经手人")
				.put(Validator.Param_MustInput, true)   //是否必填
				.put(Validator.Param_Value, clearanceUserView.getSelectValue())
				.put(Validator.Param_FieldType, 2));
			
			JSONObject v = Validator.validatorData(checkData);
			if (!v.getBoolean(Validator.Param_CanExecute)) {
				isSubmitting = false;
				alert(v.getString(Validator.Param_ErrorMsg));
				return;
			}
			String clientName = "";
			String supplierName = "";
			String businessType = "";//1、预收冲应收；2、预付冲应付；3、应收冲应付
			// The screen's types "0", "1" and any other map to the saved businessType "1", "2" and
			// "3". Only the party names that type uses are sent, and the other stays empty.
			if("0".equals(clearanceType)){
				clientName = clientSpinner.getText();
				businessType = "1";
			}else if("1".equals(clearanceType)){
				supplierName = supplierSpinner.getText();
				businessType = "2";
			}else{
				clientName = clientSpinner.getText();
				supplierName = supplierTwoSpinner.getText();
				businessType = "3";
			}
			String clearanceUserId = clearanceUserView.getSelectValue();
			String clearanceDate = ((DropDownView)findViewById(R.id.clearanceDate)).getText();
			String woRemark = ((FormRemarkEditText)findViewById(R.id.woRemark)).getText();
			//组合billdetailjson
			JSONArray billDtlList = new JSONArray();
			// Each bill is tagged in its own list entry with DetailType "1" or "2" for its side
			// and Ext1 for its index within that side. For example, two side-one bills and one
			// side-two bill give (1,0), (1,1) and (2,0). The tags remain on the entries after
			// sending.
			size = billListOne.length();
			for(int i=0;i<size;i++){
				JSONObject bill = billListOne.getJSONObject(i);
				bill.put(SelectReceivePayListDataAdapter.PARAM_DetailType, "1");
				bill.put(SelectReceivePayListDataAdapter.PARAM_Ext1, i);
				billDtlList.put(bill);
			}
			size = billListTwo.length();
			for(int i=0;i<size;i++){
				JSONObject bill = billListTwo.getJSONObject(i);
				bill.put(SelectReceivePayListDataAdapter.PARAM_DetailType, "2");
				bill.put(SelectReceivePayListDataAdapter.PARAM_Ext1, i);
				billDtlList.put(bill);
			}
			// Side two's total string is sent as the amount; the check above has made it equal to
			// side one's. The reply comes back to handle under the add-clearance action.
			clearanceBusiness.saveClearance(billNo, branchId, businessType , clientName ,supplierName , clearanceUserId , clearanceDate , totalAmt , woRemark , billDtlList.toString());
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Adds the trimmed thiswoamt of every row that has one and returns the plain decimal string,
	 * so "60.00" and "40" give "100.00" and an empty list gives "0". Text that is not a decimal
	 * number throws NumberFormatException; saveService calls this only after the per-row format
	 * check.
	 */
	private String sumThisWoAmt(JSONArray list) throws JSONException{
		BigDecimal sum = BigDecimal.ZERO;
		for(int i=0;i<list.length();i++){
			JSONObject item = list.getJSONObject(i);
			if(item.has("thiswoamt")){
				sum = sum.add(new BigDecimal(item.getString("thiswoamt").trim()));
			}
		}
		return sum.toPlainString();
	}
	
    /* 震动事件作处理 */
    public void sharkAction(){
		// Opens this screen's help page only on product type 51; on any other product type the
		// call does nothing.
		Intent intent = new Intent();
		if(BusiUtil.getProductType()==51){
			intent.setClass(baseContext, HelpPageActivity.class);
			intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.HX_Add);
			startActivity(intent);
		}
	}
	/**
	 * Applies the system-defaults reply. All three party spinners are scoped to the login branch
	 * and made selectable. The first DefaulstClientList entry fills the client, and the first
	 * DefaulstSupplierList entry fills both supplier spinners. A missing or empty list clears the
	 * field instead.
	 */
	private void applyDefaultParties(JSONObject obj){
		try{
			clientSpinner.setBranchId(UserLoginInfo.getInstances().getBranchId());
			clientSpinner.setIsSelectContact(true);
			clientSpinner.setClickable(true);
			if (obj.has("DefaulstClientList")) {
				JSONArray ar = obj.getJSONArray("DefaulstClientList");
				if (ar.length() > 0) {
					JSONObject defaultobj = ar.getJSONObject(0);
					clientSpinner.setText(defaultobj.getString("ClientId"), defaultobj.getString("ClientName"));
				}else{
					clientSpinner.setText("", "");
				}
			}else{
				clientSpinner.setText("", "");
			}

			supplierSpinner.setBranchId(UserLoginInfo.getInstances().getBranchId());
			supplierSpinner.setIsSelectContact(true);
			supplierSpinner.setClickable(true);
			
			supplierTwoSpinner.setBranchId(UserLoginInfo.getInstances().getBranchId());
			supplierTwoSpinner.setIsSelectContact(true);
			supplierTwoSpinner.setClickable(true);
			
			if (obj.has("DefaulstSupplierList")) {
				JSONArray ar = obj.getJSONArray("DefaulstSupplierList");
				if (ar.length() > 0) {
					JSONObject defaultobj = ar.getJSONObject(0);
					supplierSpinner.setText(defaultobj.getString("SupplierId"), defaultobj.getString("SupplierName"));
					supplierTwoSpinner.setText(defaultobj.getString("SupplierId"), defaultobj.getString("SupplierName"));
				}else{
					supplierSpinner.setText("", "");
					supplierTwoSpinner.setText("", "");
				}
			}else{
				supplierSpinner.setText("", "");
				supplierTwoSpinner.setText("", "");
			}
		}catch (JSONException e){e.printStackTrace();}
	}
	
	// 删除单据
	private void removeBill(int type, String id) throws JSONException{
		// Keeps every bill whose id differs from the given one, so all duplicates of that id are
		// removed. Type 1 means side one and any other value means side two; the side is then
		// redrawn.
		JSONArray temp =  new JSONArray();
		if(1 == type){//单据一
			int size = billListOne.length();
			for(int i=0;i<size;i++){
				if(!id.equals(billListOne.getJSONObject(i).getString(SelectReceivePayListDataAdapter.PARAM_BusiId))){
					temp.put(billListOne.getJSONObject(i));
				}
			}
			billListOne = temp;
			refreshBillListOne();
		}else{//单据二
			int size = billListTwo.length();
			for(int i=0;i<size;i++){
				if(!id.equals(billListTwo.getJSONObject(i).getString(SelectReceivePayListDataAdapter.PARAM_BusiId))){
					temp.put(billListTwo.getJSONObject(i));
				}
			}
			billListTwo = temp;
			refreshBillListTwo();
		}
	}
	
	/**
	 * Offers printing only when the setting has HasData with SettingData.NowPrint "1" and the user
	 * holds print permission on the clearance menu; otherwise the screen finishes. Either dialog
	 * button also finishes it, and confirming first opens the print preview for savedWoId.
	 */
	private void showPrintConfirm(BusinessData data) throws JSONException{
    	JSONObject obj = data.getData().getJSONObject(BusinessData.PARAM_DATA);
    	String nowPrint = "0";
    	if(obj.getBoolean("HasData")){
    		JSONObject o = obj.getJSONObject("SettingData");
    		nowPrint = o.getString("NowPrint");
    	}
    	if(!"1".equals(nowPrint) || !BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_PRINT)){
			finish();
			return;
		}
		confirm("立即打印该单据吗？","确定","取消",(dialog,which) -> {
					Intent intent1 = new Intent(this, PrintPreviewActivity.class);
					intent1.putExtra("classType", "ClearanceDetailActivity"); // 用来区分单据
					intent1.putExtra("BusiId", savedWoId);
					intent1.putExtra("Type", "11");
					startActivity(intent1);
					finish();
		},(d,w) -> finish());
    }
}
