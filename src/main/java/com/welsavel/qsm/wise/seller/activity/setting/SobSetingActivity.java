/*
 * Lists the account sets returned by the balance-list query, headed by one extra row for the
 * period after the last balance month, and switches the session to the set the user taps. onCreate
 * builds CommonBusiness and calls query(); handle() gets the list reply, puts the extra row first
 * and passes the result to addData. onItemClick either returns at once for the set already in use
 * or shows a confirmation dialog. That dialog's right button stores the new set and branch ids and
 * requests the system config. The config reply in handle() writes each code into static state on
 * UserLoginInfo and BaseActivity, fills defaults for absent codes, then sets result 25 and
 * finishes.
 */
package com.welsavel.qsm.wise.seller.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.BalanceLineUpDialog;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.adapter.SobSettingListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SobSetingActivity extends BaseListActivity
{ 
	/**
	 * Public static, so it outlives this screen; in this class it is written only by the
	 * right-button listener set in onCreate, which copies selectedBalName.
	 */
	public static String SobSetId ="";
	
	/**
	 * Created in onCreate before query() runs; both the list query and the config reload go
	 * through it, and both replies arrive in handle().
	 */
	CommonBusiness business = null;
	/**
	 * One dialog is reused for every tap; onItemClick rewrites its text and replaces its
	 * right-button listener each time.
	 */
	private BalanceLineUpDialog balanceDialog = null;
	/**
	 * Name of the last tapped row; sent back as the BalName extra when the config reload succeeds.
	 */
	private String selectedBalName="";
	@Override
	public int getLayout() {
		return R.layout.sob_setting;
	}
	
	/**
	 * Dispatches on the reply's action name; replies that are not BusinessData are ignored, and a
	 * JSONException anywhere is printed and leaves the screen as it was.
	 */
	@Override
	public void handle(Object msg, MessageType type)
	{
		try {
			if(msg instanceof BusinessData) {
				BusinessData busiData = (BusinessData) msg;
				if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if(CommonBusiness.ACT_QueryBalanceList.equals(busiData.getActionName())) {
						// The same year-month pattern both parses the last balance month and
						// formats the label, so the label has the same layout as the stored text.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
						String dStr = LoginActivity.OnceBalanceTime;
						Date d=null;
						try {
							// If parsing fails, d stays null and the calendar below keeps the
							// current time, so the label shows the current month.
							d = sdf.parse(dStr);
						} catch (ParseException e) {
							e.printStackTrace();
						}

					    Calendar c=Calendar.getInstance(); 
					    if (d != null) {
					    	c.setTime(d);
					    	// Moves one month past the last balance; Calendar.add carries into the
					    	// year, so month 12 becomes month 1 of the next year.
					    	c.add(Calendar.MONTH,+1);
					    }
					    Date periodStart= c.getTime();
						String periodStartText = sdf.format(periodStart);
						JSONObject bal_object = new JSONObject();
						// The label is the start month followed by the Chinese for "until now";
						// SOBId and BranchId come from the login statics, so this row points at
						// the live set.
						bal_object.put("BalName", periodStartText+"至今");
						bal_object.put("SOBId", LoginActivity.cursobid);
						bal_object.put("BranchId", LoginActivity.curbranchid);
						// A new array is built so the extra row sits at index 0, ahead of every
						// row from the server; onItemClick treats position 0 as this live,
						// editable period.
						JSONArray array = new JSONArray();
						array.put(bal_object);
						JSONArray dataArr = busiData.getData().getJSONArray("Data");
						int dataLen = dataArr.length();
						for(int i=0;i<dataLen;i++){
							JSONObject object = dataArr.getJSONObject(i);
							array.put(object);
						}
						// Replaces the reply's Data with the merged array before it is handed to
						// the list base class.
						busiData.getData().put("Data", array);
						addData(busiData, "");
						
					}else if(CommonBusiness.ACT_QueryAllSysConfig.equals(busiData.getActionName())) {
						// The config reply is a list of ConfigCode/ConfigValue pairs; a missing
						// ConfigValue is read as the empty string.
						JSONArray conJArr = busiData.getData().getJSONArray("Data");

						// Each flag below records only whether its code appeared in the reply, not
						// its value; the checks after the loop use the flags to set defaults for
						// absent codes.
						boolean isBillGift = false;
						boolean isCostSharing = false;
						boolean isCostSharingWhiteList = false;
						boolean isOpenBillGiftWhiteList = false;
						boolean isClubWhiteList = false;
						/**是否开通会员俱乐部功能*/
						boolean isOpenClub = false;
						/**会员俱乐部是否到期*/
						boolean clubIsExpire = false;
						/**随行定位功能：签到、拜访时间间隔*/
						boolean IsGpsSign = false;
						/**签到，拜访是否需要拍照*/
						boolean IsGpsSignHavePicture = false;
						/**签到，拜访拍照类型*/
						boolean IsGpsSignPictureCategory = false;
						/**判断是否是多属性*/
						boolean IsOpenMoreAttribute = false;
						//服服装展示
						boolean IsOpenClothes = false;
						//家居
						boolean IsOpenJJ = false;
						//五金
						boolean IsOpenWJ = false;
						//基础版
						boolean IsBasicVersion = false;
						//多门店版
						boolean IsManyStoreVersion = false;
						//公众号
						boolean IsOpenPublicShop = false;
						//是否到期
						boolean PublicShopIsExpire = false;
						for(int i=0;i<conJArr.length();i++)
						{
							JSONObject configJobj = conJArr.getJSONObject(i);
							String code = configJobj.getString("ConfigCode");
							String value = "";
							if (configJobj.has("ConfigValue")) {
								value = configJobj.getString("ConfigValue");
							}
							//是否启用批次效期
							if (code.equals("IsOpenIO")) {
								BaseActivity.IsOpenIO = intValueOf(value);
							}
							//是否允许负库存
							else if (code.equals("IsAllowNegativeInventory"))
								UserLoginInfo.getInstances().setIsAllowNegativeInventory(value.equals("1") ? true : false);
							else if (code.equals("PriceDecimalDigits")) {
								int digit = intValueOf(value);
								// Digits below 2 are raised to 2; for example "4" gives 4, while
								// "1" or an empty value (read as 0) gives 2.
								if (digit >= 2) {
									BaseActivity.MoneyDecimalDigits = digit;
								}
								else
									BaseActivity.MoneyDecimalDigits = 2;
							}
							//是否显示核销
							else if (code.equals("IsOpenWriteOff"))
								UserLoginInfo.IsOpenWriteOffForSob = value.equals("1")?true:false;
							//是否看账期
							else if (code.equals("IsOpenAccountPeriod"))
								UserLoginInfo.IsOpenAccountPeriodForSob = value.equals("1")?true : false;
							//是否打开多仓库
							else if (code.equals("IsOpenMultipleWarehouse"))
								UserLoginInfo.IsOpenMultiWarehouse = value.equals("1") ? true:false;
							//是否打开境中价
							else if (code.equals("IsOpenClientRankPrice"))
								UserLoginInfo.getInstances().setIsOpenClientRank(value.equals("1")?true:false);
							//是否打开明细单品折扣
							else if (code.equals("IsOpenSaleDetailDiscount"))
								UserLoginInfo.getInstances().setIsOpenSaleDetailDiscount(value.equals("1")?true:false);
							else if (code.equals("IsOpenBuyDetailDiscount"))
								UserLoginInfo.getInstances().setIsOpenBuyDetailDiscount(value.equals("1")?true:false);
							//是否打开零头处理
							else if (code.equals("OddProcess"))
								UserLoginInfo.getInstances().setOddProcess(intValueOf(value));
							//是否打开分摊费用
							else if (code.equals("IsOpenCostSharing")) {
								// From here on, codes set a presence flag as well as their value,
								// so the defaults after the loop do not overwrite a value that was
								// received.
								isCostSharing = true;
								UserLoginInfo.getInstances().setIsOpenCostSharing(value.equals("1")?true:false);
							}
							//是否是分摊费用白名单
							else if (code.equals("IsCostSharingWhiteList")) {
								isCostSharingWhiteList = true;
								UserLoginInfo.getInstances().setIsCostSharingWhiteList(value.equals("1")?true:false);
							}
							//是否打开销售赠品
							else if (code.equals("IsOpenBillGift")) {
								isBillGift = true;
								UserLoginInfo.getInstances().setIsOpenBillGift(value.equals("1")?true:false);
							}
							//是否是销售赠品白名单
							else if (code.equals("IsBillGiftWhiteList")) {
								isOpenBillGiftWhiteList = true;
								UserLoginInfo.getInstances().setIsBillGiftWhiteList(value.equals("1")?true:false);
							}
							//是否是会员俱乐部白名单
							else if (code.equals("IsRoyaltyWhiteList")) {
								isClubWhiteList = true;
								UserLoginInfo.getInstances().setIsRoyaltyWhiteList(value.equals("1")?true:false);
							}
							//是否开通会员俱乐部功能
							else if (code.equals("IsOpenRoyalty")) {
								isOpenClub = true;
								UserLoginInfo.getInstances().setIsOpenRoyalty(value.equals("1")?true:false);
							}
							//会员俱乐部是否到期
							else if (code.equals("RoyaltyIsExpire")) {
								clubIsExpire = true;
								UserLoginInfo.getInstances().setRoyaltyIsExpire(value.equals("1"));
							}
							//随行定位功能：--签到、拜访时间间隔
							else if (code.equals("ClientVisitDistance")) {
								// These codes only mark presence; their values are not stored
								// here, and the defaults after the loop apply only when the code
								// is missing.
								IsGpsSign = true;
							}
							//签到、拜访时候是否需要拍照
							else if (code.equals("ClientVisitNeedPhoto")) {
								IsGpsSignHavePicture = true;
							}
							//签到、拜访拍照类型
							else if (code.equals("ClientVisitPhotoType")) {
								IsGpsSignPictureCategory = true;
							}
							//多属性
							else if (code.equals("IsOpenMultiProperty")) {
								IsOpenMoreAttribute = true;
								UserLoginInfo.getInstances().setIsOpenMultiProperty(value.equals("1")?true:false);
							}
							//是否打开服装
							else if (code.equals("IsOpenClothing")) {
								IsOpenClothes = true;
							}
							//家居
							else if (code.equals("IsOpenHousehold")) {
								IsOpenJJ = true;
							}
							//五金
							else if (code.equals("IsOpenHardware")) {
								IsOpenWJ = true;
							}
							//基础版
							else if (code.equals("IsBasicVersion")) {
								IsBasicVersion = true;
							}
							//多门店版
							else if (code.equals("IsManyStoreVersion")) {
								IsManyStoreVersion = true;
							}
							//是否关注公众号
							else if (code.equals("IsOpenPublicShop")) {
								IsOpenPublicShop = true;
							}
							//公众号是否到期
							else if (code.equals("PublicShopIsExpire")) {
								PublicShopIsExpire = true;
							}
						}
						// Defaults for absent codes: the value-carrying switches fall back to off,
						// except RoyaltyIsExpire, which falls back to true.
						if (!isBillGift) {
							UserLoginInfo.getInstances().setIsOpenBillGift(false);
						}
						if (!isCostSharing) {
							UserLoginInfo.getInstances().setIsOpenCostSharing(false);
						}
						if (!isCostSharingWhiteList) {
							UserLoginInfo.getInstances().setIsCostSharingWhiteList(false);
						}
						if (!isOpenBillGiftWhiteList) {
							UserLoginInfo.getInstances().setIsBillGiftWhiteList(false);
						}
						if (!isClubWhiteList) {
							UserLoginInfo.getInstances().setIsRoyaltyWhiteList(false);
						}
						if (!isOpenClub) {
							UserLoginInfo.getInstances().setIsOpenRoyalty(false);
						}
						if (!clubIsExpire) {
							UserLoginInfo.getInstances().setRoyaltyIsExpire(true);
						}
						// Absent GPS, product-line and edition codes are written straight into
						// loginJson. IsManyStoreVersion gets the string "0" and
						// ClientVisitPhotoType the string "2", while the others get numbers or
						// booleans.
						if (!IsGpsSign) {
							UserLoginInfo.getInstances().loginJson.put("ClientVisitDistance", 1);
						}
						if (!IsGpsSignHavePicture) {
							UserLoginInfo.getInstances().loginJson.put("ClientVisitNeedPhoto", 0);
						}
						if (!IsGpsSignPictureCategory) {
							UserLoginInfo.getInstances().loginJson.put("ClientVisitPhotoType", "2");
						}
						if (!IsOpenMoreAttribute) {
							UserLoginInfo.getInstances().loginJson.put("IsOpenMultiProperty", false);
						}
						if (!IsOpenClothes) {
							UserLoginInfo.getInstances().loginJson.put("IsOpenClothing", false);
						}
						if (!IsOpenJJ) {
							UserLoginInfo.getInstances().loginJson.put("IsOpenHousehold", false);
						}
						if (!IsOpenWJ) {
							UserLoginInfo.getInstances().loginJson.put("IsOpenHardware", false);
						}
						if (!IsBasicVersion) {
							UserLoginInfo.getInstances().loginJson.put("IsBasicVersion", false);
						}
						if (!IsManyStoreVersion) {
							UserLoginInfo.getInstances().loginJson.put("IsManyStoreVersion", "0");
						}
						if (!IsOpenPublicShop) {
							UserLoginInfo.getInstances().loginJson.put("IsOpenPublicShop", false);
						}
						if (!PublicShopIsExpire) {
							UserLoginInfo.getInstances().loginJson.put("PublicShopIsExpire", false);
						}


						// Reached only after a successful config reload; returns result code 25
						// with the tapped name, the same code used when the current set is tapped.
						balanceDialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("BalName", selectedBalName);
						SobSetingActivity.this.setResult(25, intent);
						SobSetingActivity.this.finish();
						return;
					}
				} else {
					if(CommonBusiness.ACT_QueryBalanceList.equals(busiData.getActionName())) {
						// A failed list query offers a retry. Confirming restores the list view,
						// hides the empty-state view and refreshes; cancelling does nothing.
						confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
								(dialog, which) -> {
									mPullDownView.setVisibility(View.VISIBLE);
									llNoDataRoot.setVisibility(View.GONE);
									onRefresh();
								}, (dialog, which) -> {
									return;
								});
						return;
					} else if(CommonBusiness.ACT_QueryAllSysConfig.equals(busiData.getActionName())) {
						// A failed config reload keeps this screen open; the set and branch ids
						// already written in onItemClick stay as written.
						alert("切换账套失败");
						return;
					}
					// Failures of any other action show the server's message text in a dialog.
					sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** An empty value reads as 0. */
	private static int intValueOf(String value) {
		// Text that is not a plain decimal integer, such as "1.5", makes Integer.valueOf throw
		// NumberFormatException, which the JSONException catch in handle does not catch.
		return value.isEmpty() ? 0 : Integer.valueOf(value);
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new SobSettingListAdapter(this, listData);
	}

	/**
	 * Called from onCreate; the reply arrives in handle() under ACT_QueryBalanceList.
	 */
	@Override
	public void query() {
		try {
			business.queryBalanceList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initListItemKey() {
		listItemKey.clear();
		listItemKey.add("BalName");
		listItemKey.add("SOBId");
		listItemKey.add("ContactId");
		listItemKey.add("BranchId");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("切换账套");
		// CommonBusiness must exist before query() runs on the next line.
		business = new CommonBusiness(SobSetingActivity.this);
		query();
		balanceDialog = new BalanceLineUpDialog(SobSetingActivity.this);
		// onItemClick replaces this listener right after showing the dialog, before any click can
		// reach it.
		balanceDialog.setrightBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SobSetId = selectedBalName;
				SobSetingActivity.this.finish();
			}
		});
		balanceDialog.setleftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				balanceDialog.dismiss();
			}
		});
		balanceDialog.setDialog("0");
		// selectedBalName is still empty here; onItemClick sets the real text on every tap.
		balanceDialog.setDialogStyle("友情提醒","确认切换至账套 "+selectedBalName+"?\n切换至已结存的账套时，只可查看数据，不可增改。","取消", "确认切换");
		
	}


	/**
	 * Taps are ignored while the list refreshes. Any exception, such as a row missing one of the
	 * keys read here, is printed and the tap has no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try
		{
			if(!getIsRefreshing())
			{
				selectedBalName = listData.get(position).get("BalName").toString();

				//如果点的是当前账套
				if(listData.get(position).get("SOBId").toString().toLowerCase().equals(UserLoginInfo.getInstances().getSobId().toLowerCase())){

					Intent intent = new Intent();
					intent.putExtra("BalName", listData.get(position).get("BalName").toString());
					SobSetingActivity.this.setResult(25, intent);
					SobSetingActivity.this.finish();
					return;
				}
				balanceDialog.show();
				balanceDialog.setDialog("0");
				// Position 0 is the live period added in handle(), so its prompt leaves out the
				// read-only warning shown for settled sets.
				if(position == 0){
					balanceDialog.setDialogStyle("友情提醒","确认切换至账套 "+selectedBalName+"?","取消", "确认切换");
				}else{
					balanceDialog.setDialogStyle("友情提醒","确认切换至账套 "+selectedBalName+"?\n切换至已结存的账套时，只可查看数据，不可增改。","取消", "确认切换");
				}
				balanceDialog.setrightBtnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserLoginInfo.balansobId = listData.get(position).get("SOBId").toString();
						UserLoginInfo.balanceBranchId = listData.get(position).get("BranchId").toString();
						// Only the live period at position 0 stays editable; every settled set
						// makes data read-only.
						if(position!=0){
							LoginActivity.IsCanEditData =false;
						}else{
							LoginActivity.IsCanEditData =true;
						}

						// Switches the session first, then clears four switches that have no
						// absent-code default in handle(). A code missing from the new set's
						// config then leaves them off instead of carrying over the old set's
						// value.
						UserLoginInfo.getInstances().setSobId(UserLoginInfo.balansobId);
						UserLoginInfo.getInstances().setBranchId(UserLoginInfo.balanceBranchId);
						//是否是境中价
						UserLoginInfo.getInstances().setIsOpenClientRank(false);
						//是否打开明细单品折扣
						UserLoginInfo.getInstances().setIsOpenSaleDetailDiscount(false);
						UserLoginInfo.getInstances().setIsOpenBuyDetailDiscount(false);
						//是否打开零头处理
						UserLoginInfo.getInstances().setOddProcess(0);
						//账套改变需要重新加载共通配置项
						try {
							// The reply comes back to handle() as ACT_QueryAllSysConfig, which
							// finishes this screen on success.
							business.queryAllSysConfig(true);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
