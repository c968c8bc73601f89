/*
 * Turns messages posted to a looper into UI reactions on one BaseActivity. These reactions are a
 * counted progress dialog, alert dialogs for session-ending events whose OK logs out, toasts, and
 * for every other type a call to activity.handle. Each message's what is mapped through
 * MessageType.fromInteger and switched on. The progress dialog and lastMessageType are static, so
 * all handler instances share them, while progressCount and alertDialog belong to each instance.
 * Any exception during handling, such as a null msg.obj where toString is called, is caught and
 * logged.
 */
package com.welsavel.qsm.app.core.handler;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.CustomProgressDialog;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.business.SalesProfitBusiness;

import java.util.HashMap;
import java.util.Map;

public class BaseActivityHandler extends Handler {
	/**
	 * Set of action names stored with key equal to value. In the default branch, a BusinessData
	 * message whose action name is a key gets handle_error before handle.
	 */
	public static Map<String, String>filter_action_map = new HashMap<>(); 
	/**
	 * Static, so one progress dialog is shared by all handler instances; clear() on any of them
	 * dismisses and drops it for all.
	 */
	private static CustomProgressDialog progressDialog;
	/**
	 * Holds only the latest alert; most cases first check that it is absent or hidden before
	 * building a replacement.
	 */
	protected Dialog alertDialog;
	private BaseActivity activity;
	String tag = "BaseActivityHandler";
	/**
	 * Static and shared by all handlers. It starts at -100 so the first message of any type passes
	 * the repeat check. Only OK on the login timeout dialog resets it.
	 */
	private static int lastMessageType = -100;
	/**
	 * Number of SHOW_PROGRESS_BAR requests not yet matched by a close; the dialog is dismissed
	 * only when this reaches zero.
	 */
	int progressCount=0;
	
	static{
		filter_action_map.put("ACT_GetAllReserve", "ACT_GetAllReserve");
		filter_action_map.put("QueryMerchandiseList", "QueryMerchandiseList");
		filter_action_map.put("SaleAndStorageBusiness.ACT_Sale_QuerySales", "SaleAndStorageBusiness.ACT_Sale_QuerySales");
		filter_action_map.put("SaleAndStorageBusiness.queryBuyList", "SaleAndStorageBusiness.queryBuyList");
		filter_action_map.put("SaleAndStorageBusiness.ACT_QueryProduct", "SaleAndStorageBusiness.ACT_QueryProduct");
		filter_action_map.put("ACT_SaleReturn_QuerySaleReturnList", "ACT_SaleReturn_QuerySaleReturnList");
		filter_action_map.put("ACT_BuyReturn_QueryBuyReturnList", "ACT_BuyReturn_QueryBuyReturnList");
		filter_action_map.put("tenementBusiness.QueryIncomeAndPay", "tenementBusiness.QueryIncomeAndPay");
		filter_action_map.put("tenementBusiness.runningAccount", "tenementBusiness.runningAccount");
		filter_action_map.put("tenementBusiness.QueryReceivePayables", "tenementBusiness.QueryReceivePayables");
		filter_action_map.put("FinanacialManagementBusiness.ACT_Project_QueryProject", "FinanacialManagementBusiness.ACT_Project_QueryProject");
		//报表中心
		filter_action_map.put(SalesProfitBusiness.ACT_QueryMerchandiseStatictisforReport, SalesProfitBusiness.ACT_QueryMerchandiseStatictisforReport);
		filter_action_map.put(SalesProfitBusiness.ACT_QueryMerchandiseDetailStatictisforReport, SalesProfitBusiness.ACT_QueryMerchandiseDetailStatictisforReport);
		filter_action_map.put(SalesProfitBusiness.ACT_QueryMerchandiseSaleStatictisforReport, SalesProfitBusiness.ACT_QueryMerchandiseSaleStatictisforReport);
		filter_action_map.put(SalesProfitBusiness.ACT_QueryMerchandiseSaleDetailStatictisforReport, SalesProfitBusiness.ACT_QueryMerchandiseSaleDetailStatictisforReport);
		filter_action_map.put(SalesProfitBusiness.ACT_QueryMerchandiseStockStatictisforReport, SalesProfitBusiness.ACT_QueryMerchandiseStockStatictisforReport);
		filter_action_map.put(SalesProfitBusiness.ACT_QueryMerchandiseStockDetailStatictisforReport, SalesProfitBusiness.ACT_QueryMerchandiseStockDetailStatictisforReport);
		filter_action_map.put(SalesProfitBusiness.ACT_ReceiveAndPay_List, SalesProfitBusiness.ACT_ReceiveAndPay_List);
		filter_action_map.put(SalesProfitBusiness.ACT_ReceiveAndPay_Detail, SalesProfitBusiness.ACT_ReceiveAndPay_Detail);
		filter_action_map.put(SalesProfitBusiness.ACT_ReportProfit_List, SalesProfitBusiness.ACT_ReportProfit_List);
		filter_action_map.put(SalesProfitBusiness.ACT_ReportEmployeesSaleAmount_Index, SalesProfitBusiness.ACT_ReportEmployeesSaleAmount_Index);
		filter_action_map.put(SalesProfitBusiness.ACT_ReportClientSaleRank, SalesProfitBusiness.ACT_ReportClientSaleRank);
		filter_action_map.put(SalesProfitBusiness.ACT_ReportProductSaleRank, SalesProfitBusiness.ACT_ReportProductSaleRank);
		filter_action_map.put("FinanacialManagementBusiness.ACT_QueryTCardInfo", "FinanacialManagementBusiness.ACT_QueryTCardInfo");

	}

	/**
	 * The looper decides which thread runs handleMessage, and that thread shows dialogs and toasts
	 * on the activity.
	 */
	public BaseActivityHandler(Looper looper, BaseActivity activity) {
		super(looper);
		this.activity = activity;
	}
	
	/**
	 * Dismisses and forgets both dialogs and resets the count, so the next SHOW_PROGRESS_BAR
	 * builds a new progress dialog; failures while dismissing are printed and ignored.
	 */
	public void clear()
	{
		try {
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			if(progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressCount=0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void handleMessage(Message msg) {
		try {
			// A missing or finishing activity can no longer host dialogs, so the message is
			// dropped without any handling.
			if ( activity == null || activity.isFinishing()) {
				return;
			}
			MessageType mt = MessageType.fromInteger(msg.what);
			switch (mt) {
				case SHOW_PROGRESS_BAR:
					// Creating a dialog restarts the count at zero, so a count left over from a
					// dialog that clear() dropped does not carry over.
					if (progressDialog == null) {
						progressDialog = CustomProgressDialog
								.createDialog(activity);
						progressCount=0;
					}
					if (! progressDialog.isShowing()) {
						progressDialog.show();
					}
					// Example: two SHOW messages raise the count to 2; the first CLOSE lowers it
					// to 1 and keeps the dialog, and the second lowers it to 0 and dismisses it.
					progressCount++;
					if(progressDialog != null) {
						// The back key can cancel the dialog but a touch outside cannot;
						// cancelling does not change progressCount.
						progressDialog.setCancelable(true);
						progressDialog.setCanceledOnTouchOutside(false);
					}
					break;
				case CLOSE_PROGRESS_BAR:
					// A close that arrives with the count already at zero is ignored, so extra
					// closes cannot push the count negative.
					if (progressCount > 0) {
						progressCount--;
						if(progressDialog != null && progressCount <= 0) {
							progressDialog.dismiss();
						}
					}
					break;
				case CLOSE_ALL_PROGRESS_BAR:
					// Drains the count to zero and dismisses once at the end; if the count is
					// already zero, nothing is dismissed.
					while (progressCount > 0) {
						progressCount--;
						if(progressDialog != null && progressCount <= 0) {
							progressDialog.dismiss();
						}
					}
					break;
				case OTHER_LOGIN:
					// By operator precedence this reads as null OR (hidden AND type differs from
					// the last one), so with no alert at all the dialog is shown even for a
					// repeated type.
					if(alertDialog == null || alertDialog != null && (alertDialog !=null && ! alertDialog.isShowing()) && lastMessageType != msg.what) {
						lastMessageType = msg.what;
						alertDialog = activity.initAlertDialog(
								"别处登录", "此账号已在别处登录，若非本人操作，建议修改密码。", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										activity.logout(false);
									}
								});
						alertDialog.show();
						// The activity is told through handle_error only when the dialog was
						// actually shown here.
						activity.handle_error("", mt);
					} 
					break;
				case LOGIN_TIMEOUT:
					// Only the type check guards this dialog, so nothing new is shown while
					// lastMessageType still holds the timeout type, yet handle_error below runs
					// for every timeout message.
					if(lastMessageType != msg.what) {
						lastMessageType = msg.what;
						alertDialog = activity.initAlertDialog(
								"友情提醒", "登录超时，请重新登录！", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										lastMessageType = -100;
										activity.logout(false);
									}
								});
						alertDialog.show();
					} 
					activity.handle_error("", mt);
					break;
				case ERROR_NETWORK:
				case ERROR_TIMEOUT:
				case ERROR_NO_NETWORK:
					// These three types share one dialog whose text is the message payload and
					// report through handle rather than handle_error; no repeat check applies, so
					// each message opens a new dialog.
					alertDialog = activity.initAlertDialog(
							"网络连接超时，请确认您的上网方式是否设置正确！",
							msg.obj.toString(), null);
					alertDialog.show();
					activity.handle("", mt);
					break;
				case SOB_CHANGE:
					// Unlike the other logout cases, this one neither reads nor sets
					// lastMessageType; it only requires that no alert is visible.
					if(alertDialog == null || alertDialog != null && (alertDialog !=null && ! alertDialog.isShowing())) {
						alertDialog = activity.initAlertDialog(
								"友情提醒", "系统已重置/已结存，请重新登录！", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										//清空登录信息
										new LoginBusiness(BaseActivity.baseAct).removeLoginData(UserLoginInfo.getInstances().getUserLoginName());
										
										activity.logout(false);
									}
								});	
						alertDialog.show();
						activity.handle_error("", mt);
					} 
					break;
				case Multi_PROPERTY_CHANGE:
					// Same guard as OTHER_LOGIN. Because every such case writes the shared
					// lastMessageType, alternating types, such as OTHER_LOGIN then this then
					// OTHER_LOGIN, can each show again once the earlier alert is hidden.
					if(alertDialog == null || alertDialog != null && (alertDialog !=null && ! alertDialog.isShowing()) && lastMessageType != msg.what) {
						lastMessageType = msg.what;
						alertDialog = activity.initAlertDialog("友情提醒", msg.obj.toString(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.logout(false);
							}
						});
						alertDialog.show();
						activity.handle_error("", mt);
					}
					break;
				case ERROR_USER_DELETE:
					if(alertDialog == null || alertDialog != null && (alertDialog !=null && ! alertDialog.isShowing()) && lastMessageType != msg.what) {
						lastMessageType = msg.what;
						alertDialog = activity.initAlertDialog("友情提醒", "员工账号已被删除，无法使用系统！", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.logout(false);
							}
						});
						alertDialog.show();
						activity.handle_error("", mt);
					}
					break;
				case ERROR_USER_STOP:
					if(alertDialog == null || alertDialog != null && (alertDialog !=null && ! alertDialog.isShowing()) && lastMessageType != msg.what) {
						lastMessageType = msg.what;
						alertDialog = activity.initAlertDialog("友情提醒", "员工账号已被停用，无法使用系统！", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.logout(false);
							}
						});
						alertDialog.show();
						activity.handle_error("", mt);
					}
					break;
				case ModePassword:
					if(alertDialog == null || alertDialog != null && (alertDialog !=null && ! alertDialog.isShowing()) && lastMessageType != msg.what) {
						lastMessageType = msg.what;
						alertDialog = activity.initAlertDialog("温馨提示", "密码已修改，请重新登录。", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.logout(false);
							}
						});
						alertDialog.show();
						activity.handle_error("", mt);
					}
					break;
				case NO_ACTION:
					// Shown with no guard, and reported through handle with the original payload
					// instead of handle_error.
					alertDialog = activity.initAlertDialog("友情提醒", "账套已封账，不能进行该操作！", null);
					alertDialog.show();
					activity.handle(msg.obj, mt);
					break;
				case BalanceIng:
					if(alertDialog == null || alertDialog != null && (alertDialog !=null && ! alertDialog.isShowing())) {
						// States 4, 5 and 6 with LoginActivity.IsShowBalanceMessage false each get
						// a dialog whose OK only dismisses it; any other state, or the flag set,
						// falls to the last dialog whose OK logs out.
						if(BaseActivity.BalanceState.equals("4")&&!LoginActivity.IsShowBalanceMessage){
							alertDialog = activity.initAlertDialog("友情提醒", "很抱歉，您的结存申请失败了！原因如下:\n系统发生了未知错误，您可以尝试再次结存。", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							
						}else if(BaseActivity.BalanceState.equals("5")&&!LoginActivity.IsShowBalanceMessage){
							alertDialog = activity.initAlertDialog("友情提醒", "很抱歉，您的结存申请失败了！原因如下：\n您的账号已到期，请先续费！", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						}else if(BaseActivity.BalanceState.equals("6")&&!LoginActivity.IsShowBalanceMessage){
							alertDialog = activity.initAlertDialog("友情提醒", "很抱歉，您的结存申请失败了！原因如下：\n您所提交的结存期间存在未处理完成的 待出库单/待入库单/借出单/借入单。", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						}else{
							alertDialog = activity.initAlertDialog("友情提醒", "管理员正在结存，请稍后登录系统！", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									activity.logout(false);
								}
							});	
						}
						// Whichever branch built the dialog, it is shown and handle_error is
						// called once.
						alertDialog.show();
						activity.handle_error("", mt);
					} 
					break;
				case SHOW_DIALOG:
					alertDialog = activity.initAlertDialog("友情提醒", msg.obj.toString(), null);
					alertDialog.show();
					// Showing this dialog also counts as one progress close, with the same rule as
					// CLOSE_PROGRESS_BAR.
					if (progressCount > 0) {
						progressCount--;
						if(progressDialog != null && progressCount <= 0) {
							progressDialog.dismiss();
						}
					}
					break;
				case SHOW_TOAST:
					Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				default:
					// For any other type, listed actions first get handle_error; then every
					// message, listed or not, goes to handle with its payload.
					if (msg.obj instanceof BusinessData) {
						BusinessData bData = (BusinessData) msg.obj;
						if (filter_action_map.containsKey(bData.getActionName())) {
							activity.handle_error("", mt);
						}
					}
					activity.handle(msg.obj, mt);
					break;
			}


		} catch (Exception e) {
			// The exception is logged and not rethrown, so the looper goes on to the next message.
			LogUtil.e(tag, "BaseActivityHandler", e);
		}
	}
	
}
