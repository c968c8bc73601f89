/*
 * Shared business helpers: typed reads and writes of the app's SharedPreferences file,
 * null-tolerant reads of JSON replies and intents, the request fields common to every call, the
 * product type and app flavour from resources, printer-type checks, and right checks. Every right
 * check reads permData from UserLoginInfo, so the rights must be loaded before these results mean
 * anything. initWorkbenchData writes CommonManageFragment's static menu lists from those checks.
 */
package com.welsavel.qsm.app.core.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.main.common.CommonManageFragment;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Business helpers: app settings in SharedPreferences (file APPConstants.SharedPreferences_URL),
 * values of answers, the product type and app variant, and the user's rights.
 *
 * Rights come from the answer of User/User/QueryResource that UserLoginInfo.setPermData keeps:
 * {"MenuPerm": {menuId: [right, ...]}, "BasePerm": [right, ...], "FlowPerm": [flowId, ...],
 *  "BillTypePerm": [billType, ...]}. An administrator holds every right.
 */
public class BusiUtil {

	/**
	 * Log tag used by these helpers and by AndroidUtil.
	 */
	public static final String Log_Tag = "JoyinWise";

	/** setting that holds the product type (ProductVersion) of the logged-in account */
	public static final String ProductType_Key = "ProductType";

	/* rights on a menu */
	public static final String PERM_VIEW = "View";
	public static final String PERM_ADD = "Add";
	public static final String PERM_ADD_EDIT = "AddEdit";
	public static final String PERM_AUDIT = "Audit";
	public static final String PERM_IMP = "Imp";
	public static final String PERM_JHD = "Jhd";
	public static final String PERM_PRINT = "Print";
	public static final String PERM_SET = "Set";
	public static final String PERM_WB = "WriteBack";

	/* rights of the user outside menus */
	public static final String Perm_CBPrice = "CBPrice";
	public static final String Perm_ClientRankPrice = "ClientRankPrice";
	public static final String Perm_JHPrice = "JHPrice";
	public static final String Perm_LSPrice = "LSPrice";
	public static final String Perm_PFPrice = "PFPrice";
	public static final String Perm_LookOtherBill = "LookOtherBill";
	public static final String Perm_LookOtherClient = "LookOtherClient";

	/* report menus of the business report page */
	private static final String assetsReportMenuId = "140101";
	private static final String cashFlowReportMenuId = "140102";
	private static final String inOutReportMenuId = "140103";
	private static final String buyReportMenuId = "140104";
	private static final String stockCountReportMenuId = "140105";
	private static final String clientReceiveReportMenuId = "140106";
	private static final String clientAnalyseReportMenuId = "140107";
	private static final String productAnalyseReportMenuId = "140108";
	private static final String employeeBusiReportMenuId = "140109";

	/**
	 * 首页待处理事项的详情页
	 *
	 * @param type               待处理事项的类型(首页待处理列表的 Type)
	 * @param unWaitCount        未派工的安装单数量,有则打开未派工的安装单
	 * @param unWaitRepairCount  未派工的维修单数量,有则打开未派工的维修单
	 * @param followUpType       销售预订的跟进类型:1 超时未跟,2 待跟进,0 全部
	 */
	public static void toDealDetailPage(int type, int unWaitCount, int unWaitRepairCount, int followUpType) {
		// Unknown types fall through to the pending-items index. Type 8 with unWaitCount 2 calls
		// toInstallList(0), and with 0 it calls toInstallList(1); type 11 does the same with
		// unWaitRepairCount.
		switch (type) {
			case 1: PageUtils.toH5Page("/bill/onlineorder/list"); break;
			case 2:
				// Only followUpType 0 opens the full sale order list; 1, 2 or any other value
				// opens the follow-up list.
				if (followUpType == 0) {
					PageUtils.toSaleOrderList();
				} else {
					PageUtils.toClientAIFollowUpList();
				}
				break;
			case 3: PageUtils.toH5Page("/basic/client/auditlist"); break;
			case 4: PageUtils.toSaleList(true); break;
			case 5: PageUtils.toBuyOrderList(); break;
			case 6: PageUtils.toOutList(true); break;
			case 7: PageUtils.toInList(); break;
			case 8: PageUtils.toInstallList(unWaitCount > 0 ? 0 : 1); break;
			case 9: PageUtils.toClientReceiveList(); break;
			case 10: PageUtils.toSupplierPayList(); break;
			case 11: PageUtils.toRepairList(unWaitRepairCount > 0 ? 0 : 1); break;
			case 12: PageUtils.toDelivery(); break;
			default: PageUtils.toDealIndex(); break;
		}
	}

	/* ---------- settings ---------- */

	private static SharedPreferences prefs(Context context) {
		// Every setting lives in one private file, so keys from all callers share one namespace.
		return context.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
	}

	/** the text setting key; "" when unset */
	public static String getSharedPreferencesValue(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	/**
	 * Reading a key that was stored with another type throws ClassCastException, so each key must
	 * keep one type.
	 */
	public static boolean getSharedPreferencesValue(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static int getSharedPreferencesValue(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	/** stores the setting; false when it could not be written */
	public static boolean setSharedPreferencesValue(Context context, String key, String value) {
		// commit writes synchronously and reports success, so calling this on the main thread
		// blocks on disk.
		return prefs(context).edit().putString(key, value).commit();
	}

	public static boolean setSharedPreferencesValue(Context context, String key, boolean value) {
		return prefs(context).edit().putBoolean(key, value).commit();
	}

	public static boolean setSharedPreferencesValue(Context context, String key, int value) {
		return prefs(context).edit().putInt(key, value).commit();
	}

	public static long getSharedPreferencesValue(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static boolean setSharedPreferencesValue(Context context, String key, long value) {
		return prefs(context).edit().putLong(key, value).commit();
	}

	public static boolean sharedPreferencesContainsKey(Context context, String key) {
		return prefs(context).contains(key);
	}

	/* ---------- values of answers ---------- */

	/** the text of key; "" when missing or null */
	public static String getValue(JSONObject json, String key) {
		// A missing key and an explicit null both give the default.
		if (json == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	public static int getValue(JSONObject json, String key, int defValue) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return defValue;
		}
		// optInt also converts numeric strings, so "12" gives 12, while a non-number gives
		// defValue.
		return json.optInt(key, defValue);
	}

	public static boolean getValue(JSONObject json, String key, boolean defValue) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return defValue;
		}
		Object value = json.opt(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		String s = String.valueOf(value);
		// Anything that is not a Boolean counts as true only when its text is "1" or "true" in any
		// case. So 1, "1" and "TRUE" give true, while 2, "yes" and the number 1.0 give false.
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	public static String getValueFromMap(Map map, String key) {
		Object value = map == null ? null : map.get(key);
		// A missing key, a null map and a null value all give "".
		return value == null ? "" : StringUtil.replaceNullStr(value.toString());
	}

	/**
	 * A null intent, no extras or an absent key all give "".
	 */
	public static String getValueFromIntent(Intent intent, String key) {
		if (intent == null || intent.getExtras() == null || !intent.hasExtra(key)) {
			return "";
		}
		// Any extra type is turned into text; an int 5, for example, becomes "5".
		Object value = intent.getExtras().get(key);
		return value == null ? "" : value.toString();
	}

	/**
	 * PropertyList of a product (e.g. "[{"Name":"颜色","Value":"红"},...]" or plain text) as
	 * "红/XL"; plain text is kept.
	 */
	public static String formatPropertyList(String propertyList) {
		if (StringUtil.isStringEmpty(propertyList)) {
			return "";
		}
		try {
			JSONArray array = new JSONArray(propertyList);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < array.length(); i++) {
				Object item = array.get(i);
				// Objects give their Value and other items their text. Empty values are skipped,
				// so no doubled slashes appear: [{"Value":"红"},{"Value":""},"XL"] gives "红/XL".
				String value = item instanceof JSONObject ? getValue((JSONObject) item, "Value") : String.valueOf(item);
				if (StringUtil.isStringNotEmpty(value)) {
					if (sb.length() > 0) {
						sb.append('/');
					}
					sb.append(value);
				}
			}
			return sb.toString();
		} catch (JSONException e) {
			return propertyList;
		}
	}

	/** json with the fields every request of the logged-in user carries */
	public static JSONObject getCommonRequestJson(JSONObject json) throws JSONException {
		// Adds the four user fields to the given object in place and returns that same object;
		// existing keys of those names are overwritten.
		UserLoginInfo user = UserLoginInfo.getInstances();
		json.put("UserId", user.getUserId());
		json.put("SobId", user.getSobId());
		json.put("ContactId", user.getContactId());
		json.put("BranchId", user.getBranchId());
		return json;
	}

	/* ---------- product type and app ---------- */

	/** ProductVersion of the account (3 free, 51 household, ...); the build's type (R.string.product_type) until login */
	public static int getProductType() {
		String value = getSharedPreferencesValue(JoyinWiseApplication.getContext(), ProductType_Key);
		// An empty setting falls back to the resource, and the chosen text goes through
		// strToInteger.
		return StringUtil.strToInteger(StringUtil.isStringEmpty(value) ? JoyinWiseApplication.getContext().getString(R.string.product_type) : value);
	}

	/** the id of this app at the server */
	public static String getAppId() {
		return JoyinWiseApplication.getContext().getString(R.string.app_id);
	}

	public static boolean isHouseholdApp() {
		// Read from a boolean resource of the current build.
		return JoyinWiseApplication.getContext().getResources().getBoolean(R.bool.is_household_app);
	}

	public static boolean isZHSMApp() {
		return JoyinWiseApplication.getContext().getResources().getBoolean(R.bool.is_zhsm_app);
	}

	public static boolean isERPApp() {
		return JoyinWiseApplication.getContext().getResources().getBoolean(R.bool.is_erp_app);
	}

	/** the device kind the server keeps for push: 303 Huawei, 304 Honor, 301 other Android */
	public static int getDeviceType() {
		// A null maker is treated as empty, which gives 301.
		String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		if (maker.contains("huawei")) {
			return 303;
		}
		// Checked after huawei, so a maker containing both words gives 303.
		if (maker.contains("honor")) {
			return 304;
		}
		return 301;
	}

	/** colour of the login screens' background */
	public static int getBgRes() {
		return R.color.login_bg;
	}

	/** true the first time loginName logs in on this device; later calls give false */
	public static boolean isFirstTimeLogin(String loginName) {
		Context context = JoyinWiseApplication.getContext();
		// The name is lower-cased, so "Admin" and "admin" share one first-login mark; a null name
		// uses the bare prefix.
		String key = "HasLogin_" + (loginName == null ? "" : loginName.toLowerCase());
		boolean first = !getSharedPreferencesValue(context, key, false);
		if (first) {
			// Marking the name on the first call is what makes every later call return false.
			setSharedPreferencesValue(context, key, true);
		}
		return first;
	}

	/** whether the receive menu still shows its red "new" mark for this user */
	public static boolean getIsFirstReceive() {
		// An unset key means true, so the mark shows until this user's key is stored as false. A
		// logged-in user id is required, because it is lower-cased.
		return getSharedPreferencesValue(JoyinWiseApplication.getContext(),
				UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsFirstShowReceiveRedIcon, true);
	}

	/** other storage in/out menus are hidden while the account has in/out (IO) management off */
	public static boolean isOtherStorageMenuHiddenAccount() {
		return !UserLoginInfo.getInstances().getIsOpenIO();
	}

	/* ---------- rights ---------- */

	private static JSONObject permData() {
		JSONObject data = UserLoginInfo.getInstances().getPermData();
		// With no rights loaded, an empty object is used, so every check is false for
		// non-administrators instead of throwing.
		return data == null ? new JSONObject() : data;
	}

	private static boolean contains(JSONArray array, String value) {
		if (array == null || value == null) {
			return false;
		}
		for (int i = 0; i < array.length(); i++) {
			// The match ignores case, so "view" matches PERM_VIEW; optString turns numeric entries
			// into text before comparing.
			if (value.equalsIgnoreCase(array.optString(i))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isAdmin() {
		return UserLoginInfo.getInstances().getIsAdmin();
	}

	/** whether the user has right perm (PERM_*) on the menu menuId */
	public static boolean getPermByMenuId(String menuId, String perm) {
		// Administrators pass before the rights are read, so their permData is never consulted.
		if (isAdmin()) {
			return true;
		}
		JSONObject menus = permData().optJSONObject("MenuPerm");
		// menuId goes through String.valueOf, so a null id looks up the key "null".
		return menus != null && contains(menus.optJSONArray(String.valueOf(menuId)), perm);
	}

	/** whether the user has the right perm (Perm_*) */
	public static boolean getBasePerm(String perm) {
		// No menu scope here: the right is looked up in the flat BasePerm list.
		return isAdmin() || contains(permData().optJSONArray("BasePerm"), perm);
	}

	/** whether the user may run the flow flowId (e.g. "F1001") */
	public static boolean checkPermByFlowId(String flowId) {
		return isAdmin() || contains(permData().optJSONArray("FlowPerm"), flowId);
	}

	/** bill types the user may find in the overall search */
	public static JSONArray getOverallSearchBillPermission() {
		JSONArray types = permData().optJSONArray("BillTypePerm");
		// A missing list gives a new empty array, never null.
		return types == null ? new JSONArray() : types;
	}

	/** the inventory (stock check) menu may be used */
	public static boolean getInventoryPerm() {
		// The same PERM_VIEW check on MenuId.invMenuId that the workbench uses for its stock-check
		// tile.
		return getPermByMenuId(MenuId.invMenuId, PERM_VIEW);
	}

	/** a bill of handler userId / creator createUserId may be seen: own bills, or with the right to see others' */
	public static boolean getLocalUserCanLookOtherBill(String userId, String createUserId, String branchId) {
		String me = UserLoginInfo.getInstances().getUserId();
		// Own bills are those the user handles or created, and the ids are compared ignoring case.
		// A logged-in user id is required, because it is dereferenced.
		if (me.equalsIgnoreCase(userId) || me.equalsIgnoreCase(createUserId)) {
			return true;
		}
		return getBasePerm(Perm_LookOtherBill);
	}

	/** a write-off bill may be voided: own bills, or with the right to see others' */
	public static boolean getWriteOffOtherBillPerm(String createUserId, String woUserId) {
		// Argument order matters: woUserId is passed as the handler and createUserId as the
		// creator.
		return getLocalUserCanLookOtherBill(woUserId, createUserId, "");
	}

	/**
	 * Each report check below is PERM_VIEW on one fixed report menu id.
	 */
	public static boolean getIsHasAssetsReportMenuPerm() {
		return getPermByMenuId(assetsReportMenuId, PERM_VIEW);
	}

	public static boolean getIsHasCashFlowReportMenuPerm() {
		return getPermByMenuId(cashFlowReportMenuId, PERM_VIEW);
	}

	public static boolean getIsHasInOutReportMenuPerm() {
		return getPermByMenuId(inOutReportMenuId, PERM_VIEW);
	}

	public static boolean getIsHasBuyReportMenuPerm() {
		return getPermByMenuId(buyReportMenuId, PERM_VIEW);
	}

	public static boolean getIsHasStockCountReportMenuPerm() {
		return getPermByMenuId(stockCountReportMenuId, PERM_VIEW);
	}

	public static boolean getIsHasClientReceiveReportMenuPerm() {
		return getPermByMenuId(clientReceiveReportMenuId, PERM_VIEW);
	}

	public static boolean getIsHasClientAnalyseReportMenuPerm() {
		return getPermByMenuId(clientAnalyseReportMenuId, PERM_VIEW);
	}

	public static boolean getIsHasProductAnalyseReportMenuPerm() {
		return getPermByMenuId(productAnalyseReportMenuId, PERM_VIEW);
	}

	public static boolean getIsHasEmployeeBusiReportMenuPerm() {
		return getPermByMenuId(employeeBusiReportMenuId, PERM_VIEW);
	}

	/**
	 * Fills the workbench menu groups of CommonManageFragment with the menus the user may view,
	 * each as {"MenuId", "MenuName"}.
	 */
	public static void initWorkbenchData() throws JSONException {
		// Each list is rebuilt from scratch, so calling this again after the rights change
		// replaces the earlier contents.
		CommonManageFragment.menuList1 = menus(MenuId.saleMenuId, "销售单", MenuId.saleReturnMenuId, "销售退货",
				MenuId.saleOrderMenuId, "销售订单", MenuId.saleExchangeMenuId, "销售换货");
		CommonManageFragment.menuList2 = menus(MenuId.buyMenuId, "采购单", MenuId.buyReturnMenuId, "采购退货",
				MenuId.buyOrderMenuId, "采购订单");
		CommonManageFragment.menuList21 = menus(MenuId.installMenuId, "安装单", MenuId.repairMenuId, "维修单");
		// Menu names are fixed labels; only the ids are checked against the rights.
		CommonManageFragment.menuList3 = menus(MenuId.inMenuId, "入库", MenuId.outMenuId, "出库",
				MenuId.transferMenuId, "调拨", MenuId.invMenuId, "盘点", MenuId.assemblyMenuId, "组装拆卸");
		CommonManageFragment.menuList4 = menus(MenuId.receiveMenuId, "收款单", MenuId.payMenuId, "付款单",
				MenuId.clearanceMenuId, "核销单", MenuId.incomeAndPayMenuId, "收支", MenuId.accountTranMunuId, "转账");
		CommonManageFragment.menuList41 = menus(MenuId.costAdjustmentMenuId, "成本调整", MenuId.costSharingMenuId, "费用分摊");
		CommonManageFragment.menuList5 = menus(MenuId.clientMenuId, "客户", MenuId.supplierMenuId, "供应商",
				MenuId.productMenuId, "商品");
		CommonManageFragment.menuList6 = menus(MenuId.busiReportMenuId, "经营报告", MenuId.querystockcountMenuId, "库存查询");
	}

	private static JSONArray menus(String... idAndName) throws JSONException {
		JSONArray array = new JSONArray();
		// Walks id and name pairs. A trailing id without a name is ignored, and menus without
		// PERM_VIEW are left out, with the order kept.
		for (int i = 0; i + 1 < idAndName.length; i += 2) {
			if (getPermByMenuId(idAndName[i], PERM_VIEW)) {
				array.put(new JSONObject().put("MenuId", idAndName[i]).put("MenuName", idAndName[i + 1]));
			}
		}
		return array;
	}

	/* ---------- printing ---------- */

	/** the default kind of printing the user chose ("1", "2", "3"); "" when none */
	public static String getPrintType(Context context) {
		// Keyed per user: the lower-cased user id, an underscore, then APPConstants.PRINT_TYPE.
		return getSharedPreferencesValue(context, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_" + APPConstants.PRINT_TYPE);
	}

	/** the bill type of the web print service for the app's bill type */
	public static String getWebPrintBusiTypeByType(String type) {
		// Returns the app's type as it is, after replaceNullStr; no mapping is done.
		return StringUtil.replaceNullStr(type);
	}

	/** the web print template for a paper width ("50" or "78" mm) */
	public static String getTemplateCodeByWidthType(String widthType) {
		// Any width other than "78", including "50", empty or null, maps to Ticket58.
		return "78".equals(widthType) ? "Ticket80" : "Ticket58";
	}

	/** printers driven through the AM SDK (PrinterKit's M00x / Q00x models) */
	public static boolean isAMSDKPrint(String printerType) {
		// The prefix match is case-sensitive, so "m001" is not an AM SDK printer.
		return printerType != null && (printerType.startsWith("M00") || printerType.startsWith("Q00"));
	}

	/** printers driven through the PT SDK */
	public static boolean isPTSDKPrint(String printerType) {
		return printerType != null && printerType.startsWith("PT");
	}

	/** the YP1 label/ticket printer */
	public static boolean isYP1Print(String printerType) {
		return printerType != null && printerType.startsWith("YP1");
	}

	/** cloud printers (FeiE, XinYe) */
	public static boolean isCloudPrint(String printerType) {
		// Only exact matches count, and the constants are on the left, so a null type gives false.
		return APPConstants.CloudPrinterFeiEKey.equals(printerType) || APPConstants.CloudPrinterXinYeKey.equals(printerType);
	}

	/** waits between ticket lines so a bluetooth printer's buffer keeps up; SDK and cloud printers need no wait */
	public static void sleep(String printerType) {
		// Any of the four SDK or cloud kinds returns at once; every other type, null included,
		// waits.
		if (isAMSDKPrint(printerType) || isPTSDKPrint(printerType) || isYP1Print(printerType) || isCloudPrint(printerType)) {
			return;
		}
		try {
			// 50 ms per call, so a loop over 40 lines adds 2 seconds.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so that callers up the stack can still see the
			// interruption.
			Thread.currentThread().interrupt();
		}
	}
}
