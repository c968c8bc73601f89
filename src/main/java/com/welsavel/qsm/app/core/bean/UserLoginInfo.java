/*
 * Keeps every value in one JSONObject, loginJson, reached through a lazily created singleton.
 * setLoginInfo replaces that object, then setConfigData, setPermData and setUserWarehousePerm add
 * keys on top of it, so a later setLoginInfo discards them. Reads go through bool, str or optInt,
 * each with a default for a missing key, and writes go through put, which stores the whole object
 * again. The three static switches are copied out of the JSON by readSobSwitches and are not kept
 * in step with later puts.
 */
package com.welsavel.qsm.app.core.bean;

import android.content.Context;

import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录用户的信息:登录应答的 Data(键如 UserId, SOBId, ContactId, BranchId, IsAdmin, IsPay),
 * 之后并入系统配置(ConfigCode -> ConfigValue)、权限(PermData)和有权限的仓库(UserWarehousePerm)。
 * 每次改动都存到 SharedPreferences 的 LastLoginInfo,进程重建后由 BaseActivity 恢复
 */
public class UserLoginInfo {

	/**
	 * Created on the first getInstances call and never reset; clean empties it in place instead.
	 */
	private static UserLoginInfo instance;

	/** 当前帐套的核销、账期、多仓库开关(切换帐套时直接设置) */
	public static boolean IsOpenWriteOffForSob = false;
	public static boolean IsOpenAccountPeriodForSob = false;
	public static boolean IsOpenMultiWarehouse = false;

	/** 结存时选中的帐套与分支机构 */
	public static String balansobId = "";
	/**
	 * clean leaves balansobId and balanceBranchId untouched, so a selection survives it.
	 */
	public static String balanceBranchId = "";

	/**
	 * Public, and returned as-is by getLoginJson and getLoginData, so edits made through it skip
	 * both save and readSobSwitches.
	 */
	public JSONObject loginJson = new JSONObject();

	/**
	 * Held in memory only: save never writes it, and clean sets it back to empty.
	 */
	private String userPassword = "";

	/**
	 * Synchronized lazy creation, so concurrent first calls still share one instance; the instance
	 * methods themselves are not synchronized.
	 */
	public static synchronized UserLoginInfo getInstances() {
		if (instance == null) {
			instance = new UserLoginInfo();
		}
		return instance;
	}

	public boolean isEmpty() {
		// str gives "" for a missing or JSON-null UserId, so both count as empty.
		return str("UserId").length() == 0;
	}

	public void clean() {
		// Resets the JSON and the switches but does not call save, so the stored LastLoginInfo
		// keeps the old data until the next write.
		loginJson = new JSONObject();
		userPassword = "";
		IsOpenWriteOffForSob = false;
		IsOpenAccountPeriodForSob = false;
		IsOpenMultiWarehouse = false;
	}

	/** 登录应答的 Data */
	public void setLoginInfo(JSONObject data) {
		// Stores the caller's object itself rather than a copy. Any configs, PermData or warehouse
		// list merged earlier are dropped, so this must be called before those setters.
		loginJson = data;
		// The switches are refreshed before saving, so the statics match what is stored.
		readSobSwitches();
		save();
	}

	/** 系统配置列表,每项 {ConfigCode, ConfigValue} */
	public void setConfigData(JSONArray configs) {
		// Each ConfigValue becomes a top-level key and overwrites a login key of the same name.
		// Entries that are not objects or lack ConfigCode are skipped. Example: {ConfigCode:
		// "IsOpenWriteOff", ConfigValue: "1"} makes IsOpenWriteOffForSob true once readSobSwitches
		// runs. A missing ConfigValue arrives as null, which org.json's put treats as removing the
		// key.
		for (int i = 0; i < configs.length(); i++) {
			JSONObject config = configs.optJSONObject(i);
			if (config != null && config.has("ConfigCode")) {
				put(config.optString("ConfigCode"), config.opt("ConfigValue"));
			}
		}
		readSobSwitches();
		save();
	}

	private void readSobSwitches() {
		// These are snapshots only: a later put of IsOpenWriteOff through another method leaves
		// IsOpenWriteOffForSob as it was until setLoginInfo or setConfigData runs again.
		IsOpenWriteOffForSob = bool("IsOpenWriteOff");
		IsOpenAccountPeriodForSob = bool("IsOpenAccountPeriod");
		IsOpenMultiWarehouse = bool("IsOpenMultipleWarehouse");
	}

	/**
	 * Both getters return the same live object.
	 */
	public JSONObject getLoginJson() {
		return loginJson;
	}

	public JSONObject getLoginData() {
		return loginJson;
	}

	/** User/User/QueryResource 应答的 Data */
	public void setPermData(JSONObject permData) {
		put("PermData", permData);
	}

	public JSONObject getPermData() {
		// Returns null when PermData was never set or is not a JSON object.
		return loginJson.optJSONObject("PermData");
	}

	/** 有权限的仓库列表,每项含 WarehouseId */
	public void setUserWarehousePerm(JSONArray warehouses) {
		put("UserWarehousePerm", warehouses);
	}

	/** 重新向服务器查询有权限的仓库 */
	public void queryUserWarehousePerm() {
		// Runs asynchronously: the list is replaced, and saved, only when the reply arrives, and
		// until then the old list answers. getJSONArray needs Data to be an array.
		AsyncRequestUtil.getInstance().request(result -> setUserWarehousePerm(result.getJSONArray("Data")),
				new JSONObject(), "User/Warehouse/QueryHasPermWarehouseListByUserId");
	}

	/** 是否有可用的仓库:管理员总有 */
	public boolean getUserHasWarehousePerm() {
		JSONArray warehouses = loginJson.optJSONArray("UserWarehousePerm");
		// && binds tighter than ||, so an admin passes even with no list, while others need a
		// non-empty UserWarehousePerm.
		return getIsAdmin() || warehouses != null && warehouses.length() > 0;
	}

	/** 用户 userId 是否有仓库 warehouseId 的权限(有权限的仓库列表属于当前用户) */
	public boolean isUserHasPerm(String userId, String warehouseId) {
		if (getIsAdmin()) {
			return true;
		}
		JSONArray warehouses = loginJson.optJSONArray("UserWarehousePerm");
		// The list belongs to the current user, so any other userId is refused. Both ids are
		// compared ignoring case and must be non-null for non-admins. Example: for current user
		// "ab12" with [{WarehouseId: "W1"}], ("AB12", "w1") gives true and ("cd34", "W1") gives
		// false.
		if (warehouses == null || !userId.equalsIgnoreCase(getUserId())) {
			return false;
		}
		for (int i = 0; i < warehouses.length(); i++) {
			JSONObject warehouse = warehouses.optJSONObject(i);
			if (warehouse != null && warehouseId.equalsIgnoreCase(warehouse.optString("WarehouseId"))) {
				return true;
			}
		}
		return false;
	}

	public boolean isOpenClientRankPrice() { return bool("IsOpenClientRankPrice"); }
	/**
	 * Writes the same IsOpenClientRankPrice key that isOpenClientRankPrice reads; the value may be
	 * any type bool accepts.
	 */
	public void setIsOpenClientRank(Object value) { put("IsOpenClientRankPrice", value); }
	/**
	 * These three return the static snapshots, not the JSON, so they follow readSobSwitches, clean
	 * and direct assignment.
	 */
	public boolean getIsOpenWriteOff() { return IsOpenWriteOffForSob; }
	public boolean getIsOpenAccountPeriod() { return IsOpenAccountPeriodForSob; }
	public boolean getIsOpenMultiWarehouse() { return IsOpenMultiWarehouse; }
	public String getSobId() { return str("SOBId"); }
	public void setSobId(Object value) { put("SOBId", value); }
	public String getDeadLineDate() { return str("DeadLineDateStr"); }
	public void setDeadLineDate(Object value) { put("DeadLineDateStr", value); }
	/* 以下推送与通知开关以 0 为开启、1 为关闭存储 */
	public boolean getShowNotificationInForeground() { return loginJson.optInt("ShowNotificationInForeground", 0) == 0; }
	public boolean getIsReceiveNewMessage() { return loginJson.optInt("IsReceiveNewMessage", 0) == 0; }
	public boolean getIsReceiveWIO() { return loginJson.optInt("IsReceiveWIO", 0) == 0; }
	public boolean getIsReceiveOrderDeliver() { return loginJson.optInt("IsReceiveOrderDeliver", 0) == 0; }
	public boolean getIsReceiveOrderAudit() { return loginJson.optInt("IsReceiveOrderAudit", 0) == 0; }
	public boolean getIsOpenNotReceiveNight() { return loginJson.optInt("IsOpenNotReceiveNight", 0) == 0; }
	/**
	 * Stored under TradeCode; nothing in this class reads that key back.
	 */
	public void setTradeId(int tradeCode) { put("TradeCode", tradeCode); }
	public void setUserPassword(String password) { userPassword = password; }

	/**
	 * Each reads its key through bool, so a missing key gives false. Example: IsAdmin stored as
	 * true, 1 or "1" reads true, while 0 or "0" reads false.
	 */
	public boolean getAppIsChecking() { return bool("AppIsChecking"); }
	public boolean getCloudServerIsExpire() { return bool("CloudServerIsExpire"); }
	public boolean getEditDraftDateDefaultUpdate() { return bool("EditDraftDateDefaultUpdate"); }
	public boolean getIsAdmin() { return bool("IsAdmin"); }
	public boolean getIsAllowClientTelRepeat() { return bool("IsAllowClientTelRepeat"); }
	public boolean getIsAllowNegativeInventory() { return bool("IsAllowNegativeInventory"); }
	public boolean getIsBasicVersion() { return bool("IsBasicVersion"); }
	public boolean getIsBillNoRepeatOnlyTip() { return bool("IsBillNoRepeatOnlyTip"); }
	public boolean getIsChannelClient() { return bool("IsChannelClient"); }
	public boolean getIsCheckSalePrice() { return bool("IsCheckSalePrice"); }
	public boolean getIsDZChannelClient() { return bool("IsDZChannelClient"); }
	public boolean getIsDeadLine() { return bool("IsDeadLine"); }
	public boolean getIsManyStoreVersion() { return bool("IsManyStoreVersion"); }
	public boolean getIsOpenAIChat() { return bool("IsOpenAIChat"); }
	public boolean getIsOpenAIChatExpire() { return bool("IsOpenAIChatExpire"); }
	public boolean getIsOpenAppMall() { return bool("IsOpenAppMall"); }
	/**
	 * Reads AutoCompleteBuyReturnReceAmt, the shorter key its setter also writes.
	 */
	public boolean getIsOpenAutoCompleteBuyReturnReceiveAmt() { return bool("AutoCompleteBuyReturnReceAmt"); }
	public boolean getIsOpenAutoCompleteSaleReceiveAmt() { return bool("IsOpenAutoCompleteSaleReceiveAmt"); }
	public boolean getIsOpenAutoCompleteSaleReturnReceiveAmt() { return bool("IsOpenAutoCompleteSaleReturnReceiveAmt"); }
	public boolean getIsOpenBFPay() { return bool("IsOpenBFPay"); }
	public boolean getIsOpenBuyDetailDiscount() { return bool("IsOpenBuyDetailDiscount"); }
	public boolean getIsOpenClientPoints() { return bool("IsOpenClientPoints"); }
	public boolean getIsOpenClientRFMAnalysis() { return bool("IsOpenClientRFMAnalysis"); }
	public boolean getIsOpenClothing() { return bool("IsOpenClothing"); }
	public boolean getIsOpenCloudPrint_POS() { return bool("IsOpenCloudPrint_POS"); }
	public boolean getIsOpenCloudPrint_Temp() { return bool("IsOpenCloudPrint_Temp"); }
	public boolean getIsOpenCloudServer() { return bool("IsOpenCloudServer"); }
	public boolean getIsOpenCostSharing() { return bool("IsOpenCostSharing"); }
	public boolean getIsOpenDelivery() { return bool("IsOpenDelivery"); }
	public boolean getIsOpenHardware() { return bool("IsOpenHardware"); }
	public boolean getIsOpenHousehold() { return bool("IsOpenHousehold"); }
	public boolean getIsOpenIO() { return bool("IsOpenIO"); }
	public boolean getIsOpenLogisticsHelper() { return bool("IsOpenLogisticsHelper"); }
	public boolean getIsOpenMallDistribution() { return bool("IsOpenMallDistribution"); }
	public boolean getIsOpenMallPoints() { return bool("IsOpenMallPoints"); }
	public boolean getIsOpenMultiProperty() { return bool("IsOpenMultiProperty"); }
	public boolean getIsOpenPublicShop() { return bool("IsOpenPublicShop"); }
	public boolean getIsOpenQPB() { return bool("IsOpenQPB"); }
	public boolean getIsOpenQuickAddClient() { return bool("IsOpenQuickAddClient"); }
	public boolean getIsOpenQuickAddSupplier() { return bool("IsOpenQuickAddSupplier"); }
	public boolean getIsOpenQuickPrint() { return bool("IsOpenQuickPrint"); }
	public boolean getIsOpenQuickSale() { return bool("IsOpenQuickSale"); }
	public boolean getIsOpenRoyalty() { return bool("IsOpenRoyalty"); }
	public boolean getIsOpenSN() { return bool("IsOpenSN"); }
	public boolean getIsOpenSaleDetailDiscount() { return bool("IsOpenSaleDetailDiscount"); }
	public boolean getIsOpenSaleOrderFollowUp() { return bool("IsOpenSaleOrderFollowUp"); }
	public boolean getIsOpenWarehousePosition() { return bool("IsOpenWarehousePosition"); }
	public boolean getIsOpenWeChatSub() { return bool("IsOpenWeChatSub"); }
	public boolean getIsOpenWeChatSubByOfficialAccount() { return bool("IsOpenWeChatSubByOfficialAccount"); }
	public boolean getIsPay() { return bool("IsPay"); }
	public boolean getIsPrintEnglishSetting() { return bool("IsPrintEnglishSetting"); }
	public boolean getIsShowLowerSalePrice() { return bool("IsShowLowerSalePrice"); }
	public boolean getIsShowOrderMenu() { return bool("IsShowOrderMenu"); }
	public boolean getIsShowSaleProfit() { return bool("IsShowSaleProfit"); }
	public boolean getIsSupportRFID() { return bool("IsSupportRFID"); }
	public boolean getIsSysBranch() { return bool("IsSysBranch"); }
	public boolean getIsYYMJJointVersion() { return bool("IsYYMJJointVersion"); }
	public boolean getLoginFlag() { return bool("LoginFlag"); }
	public boolean getOnlineOrderVoiceReminder() { return bool("OnlineOrderVoiceReminder"); }
	public boolean getShowOnlineOrder() { return bool("ShowOnlineOrder"); }
	/**
	 * Read through str: a missing key or JSON null gives "", and numbers come back as text, so 5
	 * reads as "5".
	 */
	public String getAllowEmpCount() { return str("AllowEmpCount"); }
	public String getBranchId() { return str("BranchId"); }
	public String getBranchName() { return str("BranchName"); }
	public String getBuyNearPriceFlag() { return str("BuyNearPriceFlag"); }
	public String getClientChannelPhone() { return str("ClientChannelPhone"); }
	public String getCloudServerEndDate() { return str("CloudServerEndDate"); }
	public String getContactCode() { return str("ContactCode"); }
	public String getContactId() { return str("ContactId"); }
	public String getContactLogo() { return str("ContactLogo"); }
	public String getContactName() { return str("ContactName"); }
	public String getKFTel() { return str("KFTel"); }
	public String getMobileArchType() { return str("MobileArchType"); }
	public String getOnlineServiceUrl() { return str("OnlineServiceUrl"); }
	public String getOrderShopShareUrl() { return str("OrderShopShareUrl"); }
	public String getPermFlag() { return str("PermFlag"); }
	public String getRegisterTime() { return str("RegisterTime"); }
	public String getSaleNearPriceFlag() { return str("SaleNearPriceFlag"); }
	public String getSettingStrFromRedis() { return str("SettingStrFromRedis"); }
	public String getTradeName() { return str("TradeName"); }
	public String getUserId() { return str("UserId"); }
	public String getUserLoginName() { return str("UserLoginName"); }
	public String getUserName() { return str("UserName"); }
	public String getWXHeadImgUrl() { return str("WXHeadImgUrl"); }
	public String getWXNickName() { return str("WXNickName"); }
	public String getWXUnionId() { return str("WXUnionId"); }
	/**
	 * optInt converts numeric strings and falls back to the default otherwise: "3" gives 3, while
	 * "abc" or a missing key gives 2.
	 */
	public int getCountDecimalDigits() { return loginJson.optInt("CountDecimalDigits", 2); }
	public int getPriceDecimalDigits() { return loginJson.optInt("PriceDecimalDigits", 2); }
	public int getNowBillCount() { return loginJson.optInt("NowBillCount", 0); }
	public int getNowMonthBillCount() { return loginJson.optInt("NowMonthBillCount", 0); }
	public int getMobileFuzzyQueryMaxLength() { return loginJson.optInt("MobileFuzzyQueryMaxLength", 0); }
	/**
	 * Returns the raw int rather than a boolean, with 0 as the default.
	 */
	public int getIsNotAllowBillForLowerSalePrice() { return loginJson.optInt("IsNotAllowBillForLowerSalePrice", 0); }
	/**
	 * Every setter goes through put, so each call stores the preferences again. A null value
	 * removes the key, after which the matching getter returns its default.
	 */
	public void setBranchId(Object value) { put("BranchId", value); }
	public void setBuyNearPriceFlag(Object value) { put("BuyNearPriceFlag", value); }
	public void setContactLogo(Object value) { put("ContactLogo", value); }
	public void setEditDraftDateDefaultUpdate(Object value) { put("EditDraftDateDefaultUpdate", value); }
	public void setHomeADImageURL(Object value) { put("HomeADImageURL", value); }
	public void setHomeADURL(Object value) { put("HomeADURL", value); }
	public void setIsAllowClientTelRepeat(Object value) { put("IsAllowClientTelRepeat", value); }
	public void setIsAllowNegativeInventory(Object value) { put("IsAllowNegativeInventory", value); }
	public void setIsBasicVersion(Object value) { put("IsBasicVersion", value); }
	public void setIsBillGiftWhiteList(Object value) { put("IsBillGiftWhiteList", value); }
	public void setIsCheckSalePrice(Object value) { put("IsCheckSalePrice", value); }
	public void setIsCostSharingWhiteList(Object value) { put("IsCostSharingWhiteList", value); }
	public void setIsManyStoreVersion(Object value) { put("IsManyStoreVersion", value); }
	public void setIsNotAllowBillForLowerSalePrice(Object value) { put("IsNotAllowBillForLowerSalePrice", value); }
	/**
	 * Writes AutoCompleteBuyReturnReceAmt, matching getIsOpenAutoCompleteBuyReturnReceiveAmt.
	 */
	public void setIsOpenAutoCompleteBuyReturnReceiveAmt(Object value) { put("AutoCompleteBuyReturnReceAmt", value); }
	public void setIsOpenAutoCompleteSaleReceiveAmt(Object value) { put("IsOpenAutoCompleteSaleReceiveAmt", value); }
	public void setIsOpenAutoCompleteSaleReturnReceiveAmt(Object value) { put("IsOpenAutoCompleteSaleReturnReceiveAmt", value); }
	public void setIsOpenBillGift(Object value) { put("IsOpenBillGift", value); }
	public void setIsOpenBuyDetailDiscount(Object value) { put("IsOpenBuyDetailDiscount", value); }
	public void setIsOpenCostSharing(Object value) { put("IsOpenCostSharing", value); }
	public void setIsOpenMultiProperty(Object value) { put("IsOpenMultiProperty", value); }
	/**
	 * For this key and the IsReceive keys below, a stored 0 reads as on in their getters.
	 */
	public void setIsOpenNotReceiveNight(Object value) { put("IsOpenNotReceiveNight", value); }
	public void setIsOpenQuickAddClient(Object value) { put("IsOpenQuickAddClient", value); }
	public void setIsOpenQuickAddSupplier(Object value) { put("IsOpenQuickAddSupplier", value); }
	public void setIsOpenQuickPrint(Object value) { put("IsOpenQuickPrint", value); }
	public void setIsOpenRoyalty(Object value) { put("IsOpenRoyalty", value); }
	public void setIsOpenSN(Object value) { put("IsOpenSN", value); }
	public void setIsOpenSaleDetailDiscount(Object value) { put("IsOpenSaleDetailDiscount", value); }
	public void setIsReceiveNewMessage(Object value) { put("IsReceiveNewMessage", value); }
	public void setIsReceiveOrderAudit(Object value) { put("IsReceiveOrderAudit", value); }
	public void setIsReceiveOrderDeliver(Object value) { put("IsReceiveOrderDeliver", value); }
	public void setIsReceiveWIO(Object value) { put("IsReceiveWIO", value); }
	public void setIsRoyaltyWhiteList(Object value) { put("IsRoyaltyWhiteList", value); }
	public void setIsShowLowerSalePrice(Object value) { put("IsShowLowerSalePrice", value); }
	public void setIsShowSaleProfit(Object value) { put("IsShowSaleProfit", value); }
	public void setIsSupportCustomField(Object value) { put("IsSupportCustomField", value); }
	public void setLoginFlag(Object value) { put("LoginFlag", value); }
	public void setOddProcess(Object value) { put("OddProcess", value); }
	public void setOnlineOrderVoiceReminder(Object value) { put("OnlineOrderVoiceReminder", value); }
	public void setRoyaltyIsExpire(Object value) { put("RoyaltyIsExpire", value); }
	public void setSaleNearPriceFlag(Object value) { put("SaleNearPriceFlag", value); }
	public void setSettingStrFromRedis(Object value) { put("SettingStrFromRedis", value); }
	/**
	 * A stored 0 reads as on in getShowNotificationInForeground, which is also the result when the
	 * key is missing.
	 */
	public void setShowNotificationInForeground(Object value) { put("ShowNotificationInForeground", value); }
	public void setUserLoginName(Object value) { put("UserLoginName", value); }

	/** true、"1"、"true" 或非 0 数字为真 */
	private boolean bool(String key) {
		// Examples: Boolean true, Integer 1, "1" and "TRUE" read as true. Numbers are truncated,
		// so 0.5 reads as false while 2 reads as true. "yes", "2" and JSONObject.NULL, whose text
		// is "null", read as false.
		Object value = loginJson.opt(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
	}

	private String str(String key) {
		Object value = loginJson.opt(key);
		// Without the NULL check a JSON null would read as the text "null", and isEmpty would then
		// treat a null UserId as logged in.
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}

	private void put(String key, Object value) {
		// org.json's put throws for a null name or a non-finite number such as NaN. The error is
		// only printed, and any old value stays.
		try {
			loginJson.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Saves even when the put failed.
		save();
	}

	private void save() {
		// Before the application context exists nothing is written, so the change lives only in
		// memory. apply writes in the background, and the whole JSON replaces the previous string.
		Context context = JoyinWiseApplication.getContext();
		if (context != null) {
			context.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE).edit()
					.putString("LastLoginInfo", loginJson.toString()).apply();
		}
	}
}
