package com.welsavel.qsm.app.core.common;

import com.welsavel.qsm.wise.seller.R;

/**
 * Menu ids of the rights the server hands out (User/User/QueryResource) and of the menus it lists.
 * A menu id is the text of a six-digit number.
 */
public class MenuId {

	public static final String saleMenuId = "100101";
	public static final String saleReturnMenuId = "100102";
	public static final String saleOrderMenuId = "100103";
	public static final String saleExchangeMenuId = "100104";
	public static final String saleOrderShortMenuId = "110701";
	public static final String saleToOrderMenuId = "100106";
	public static final String orderSaleMunuId = "100107";
	public static final String deliveryMenuId = "190131";
	public static final String logisticsMenuId = "110602";
	public static final String buyMenuId = "100201";
	public static final String buyReturnMenuId = "100202";
	public static final String buyOrderMenuId = "100203";
	public static final String product01MenuId = "100318";
	public static final String product02MenuId = "100319";
	public static final String productAIImportMenuId = "100312";
	public static final String pjMenuId = "100313";
	public static final String productMenuId = "100305";
	public static final String netProductMenuId = "100317";
	public static final String snMenuId = "100314";
	public static final String querystockcountMenuId = "100315";
	public static final String warehousePositionMenuId = "100316";
	public static final String otherStorageOutMenuId = "100310";
	public static final String otherStorageInMenuId = "100311";
	public static final String inMenuId = "100401";
	public static final String outMenuId = "100402";
	public static final String transferMenuId = "100403";
	public static final String invMenuId = "100404";
	public static final String assemblyMenuId = "100405";
	public static final String lendMenuId = "100304";
	public static final String borrowMenuId = "100303";
	public static final String costAdjustmentMenuId = "110601";
	public static final String receiveMenuId = "120201";
	public static final String payMenuId = "120202";
	public static final String clearanceMenuId = "100503";
	public static final String incomeAndPayMenuId = "100504";
	public static final String accountTranMunuId = "100505";
	public static final String accountMenuId = "100506";
	public static final String moneyClearMenuId = "100507";
	public static final String costSharingMenuId = "100508";
	public static final String clientReceiveMenuId = "100509";
	public static final String supplierPayMenuId = "100510";
	public static final String clientMenuId = "100601";
	public static final String supplierMenuId = "100602";
	public static final String clientVisitMenuId = "100603";
	public static final String clientStoredMenuId = "100604";
	public static final String clientAIFollowUpMenuId = "100605";
	public static final String pointsExchangeMenuId = "100606";
	public static final String distributionUserManageMenuId = "100607";
	public static final String shopManageMenuId = "100608";
	public static final String gbMenuId = "100609";
	public static final String qpbMenuId = "100701";
	public static final String qpbtrackMenuId = "100702";
	public static final String installMenuId = "180101";
	public static final String repairMenuId = "180201";
	public static final String initMenuId = "100901";
	public static final String PrintSetMenuId = "100902";
	public static final String busiReportMenuId = "140001";
	public static final String saleTrendReportMenuId = "140002";
	public static final String onlineOrderAnalMenuId = "140003";

	/**
	 * The menu id of a quick-menu type: the short types (the menu screens' item numbers) name a menu
	 * below, the six-digit ones are menu ids themselves.
	 */
	public static String getMenuIdByType(int type) {
		switch (type) {
			case 103: return buyMenuId;
			case 104: return buyReturnMenuId;
			case 105: return invMenuId;
			case 106: return transferMenuId;
			case 109: return querystockcountMenuId;
			case 110: return snMenuId;
			case 111: return outMenuId;
			case 112: return inMenuId;
			case 117: return assemblyMenuId;
			case 203: return receiveMenuId;
			case 204: return payMenuId;
			case 209: return costSharingMenuId;
			case 302: return supplierMenuId;
			case 405: return busiReportMenuId;
			case 501: return productMenuId;
			case 701: return buyOrderMenuId;
			case 916: return qpbMenuId;
			case 919: return qpbtrackMenuId;
			default: return String.valueOf(type);
		}
	}

	/** background of a menu tile: one colour per menu group (sale, buy, stock, money, contacts, other) */
	public static int getMenuBgByMenuId(String menuId) {
		String group = menuId == null || menuId.length() < 4 ? "" : menuId.substring(0, 4);
		switch (group) {
			case "1001": return R.drawable.menu_bg_sale;
			case "1002": return R.drawable.menu_bg_buy;
			case "1003":
			case "1004": return R.drawable.menu_bg_stock;
			case "1005":
			case "1202": return R.drawable.menu_bg_money;
			case "1006": return R.drawable.menu_bg_contacts;
			default: return R.drawable.menu_bg_other;
		}
	}

	public static int getMenuBgByType(int type) {
		return getMenuBgByMenuId(getMenuIdByType(type));
	}
}
