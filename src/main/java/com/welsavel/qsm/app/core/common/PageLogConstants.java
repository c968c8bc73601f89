/*
 * Gathers a fixed set of public static final String fields in two groups, one prefixed PAGE_ and
 * one prefixed BUTTON_, so other code can refer to each value by a shared name instead of
 * repeating the literal. The class holds no methods and no mutable state, and because every field
 * is static, callers reach each value through the class name without creating an instance.
 */
package com.welsavel.qsm.app.core.common;

/**
 * 所有记录事件埋点统一定义
 */

public class PageLogConstants {

    /**
     * Each field here is a compile-time constant, a static final String with a literal
     * initializer, so the Java compiler copies its value into every class that reads it. After
     * changing a value, the referring classes must be recompiled or they keep the old text.
     */
    public static final String PAGE_INIT = "";
    public static final String PAGE_SPLASH = "";
    public static final String PAGE_SPLASH_AD = "";
    public static final String PAGE_HOME = "";
    public static final String PAGE_WX_LOGIN_SUCCESS = "";
    public static final String PAGE_BUSINESS = "";
    public static final String PAGE_BALANCE = "";
    public static final String PAGE_EXPLORE = "";
    public static final String PAGE_SETTING = "";
    public static final String PAGE_LOGIN_REGISTER = "";
    public static final String PAGE_LOGIN_PASSWORD = "";
    public static final String PAGE_VERIFICATION_CODE = "";
    public static final String PAGE_REGISTER_SUCCESS = "";
    public static final String PAGE_SET_PASSWORD = "";
    /**
     * The mixed-case identifier PAGE_Guide is part of the public name exactly as spelled; renaming
     * it, or normalising it to upper case, breaks every reference to it at compile time.
     */
    public static final String PAGE_Guide = "";
    public static final String PAGE_SELECT_TRADE = "";
    /**
     * The numbered PAGE_SELECT_TRADE_1 to PAGE_SELECT_TRADE_9 fields are separate constants beside
     * PAGE_SELECT_TRADE; nothing in the class ties a number to a value, so callers pick one by its
     * name.
     */
    public static final String PAGE_SELECT_TRADE_1 = "";
    public static final String PAGE_SELECT_TRADE_2 = "";
    public static final String PAGE_SELECT_TRADE_3 = "";
    public static final String PAGE_SELECT_TRADE_4 = "";
    public static final String PAGE_SELECT_TRADE_5 = "";
    public static final String PAGE_SELECT_TRADE_6 = "";
    public static final String PAGE_SELECT_TRADE_7 = "";
    public static final String PAGE_SELECT_TRADE_8 = "";
    public static final String PAGE_SELECT_TRADE_9 = "";
    public static final String PAGE_HELP = "";
    public static final String PAGE_UPDATE_DHJ = "";
    public static final String PAGE_UPDATE_FOOD = "";
    public static final String PAGE_UPDATE_TY = "";
    public static final String PAGE_NOTICE = "";
    public static final String PAGE_KF_TEL = "";
    public static final String PAGE_KF_WECHAT = "";
    public static final String PAGE_FUNCTION_SETTING = "";
    public static final String PAGE_SYSTEM_SETTING = "";
    public static final String PAGE_PRINT_SETTING = "";
    public static final String PAGE_MARKET = "";
    public static final String PAGE_ORDER_REDPACKET = "";
    public static final String PAGE_SOFT_DEADLINE = "";
    public static final String PAGE_SOFT_WILL_DEADLINE = "";
    public static final String PAGE_PRODUCT_LABEL = "";
    public static final String PAGE_TC_ADD = "";
    public static final String PAGE_TC_LIST = "";
    public static final String PAGE_TC_DETAIL = "";
    public static final String PAGE_TJ_ADD = "";
    public static final String PAGE_TJ_DETAIL = "";
    public static final String PAGE_TJ_LIST = "";
    public static final String PAGE_PRODUCT_MERGE = "";
    public static final String PAGE_TK = "";
    public static final String PAGE_PRODUCT_RELATE = "";
    public static final String PAGE_PRODUCT_RELATE_AUTO = "";
    public static final String PAGE_TRANSFER_LIST = "";
    public static final String PAGE_TRANSFER_ADD = "";
    public static final String PAGE_TRANSFER_DETAIL = "";
    public static final String PAGE_ADD_QUICK_MENU = "";
    public static final String PAGE_SUPPLIER_LIST = "";
    public static final String PAGE_CLIENT_LIST = "";
    public static final String PAGE_YOUZAN_HAOWU = "";
    public static final String PAGE_YOUZAN_HUOYUAN = "";
    public static final String PAGE_WX_QQ_EXTEND = "";
    public static final String PAGE_ADD_WRITEOFF = "";
    public static final String PAGE_COUPON_DEADLINE = "";
    public static final String PAGE_REPORT_BUSI = "";
    public static final String PAGE_REPORT_SALE = "";
    public static final String PAGE_REPORT_PROFIT = "";
    public static final String PAGE_REPORT_BUY = "";
    public static final String PAGE_REPORT_ACHIEVEMENT = "";
    public static final String PAGE_REPORT_ONLINE_CLIENT = "";

    /**
     * The BUTTON_ group follows the same compile-time inlining rule as the PAGE_ group above. The
     * two groups are told apart only by their prefix, so a new entry needs the prefix of the group
     * it joins.
     */
    public static final String BUTTON_HELP = "";
    public static final String BUTTON_RECOMMEND = "";
    public static final String BUTTON_RECOMMEND_HOME = "";
    public static final String BUTTON_UPDATE_VERSION = "";
    public static final String BUTTON_MYSTORE = "";
    public static final String BUTTON_ONEKEY_LOGIN = "";
    public static final String BUTTON_MARKETING = "";
    public static final String BUTTON_MYSTORE_EXTEND = "";
    public static final String BUTTON_SLIDING = "";
    public static final String BUTTON_MYSTORE_CODE = "";
    public static final String BUTTON_WX_LOGIN = "";
    public static final String BUTTON_ONLINE_CONSULTATION = "";
    public static final String BUTTON_BUY = "";
    public static final String BUTTON_DEMAND_FEEDBACK = "";
    public static final String BUTTON_VISIT_WEB = "";
    public static final String BUTTON_EXPERIENCE = "";
    /**
     * BUTTON_Update_Product_Sale, like PAGE_Guide, keeps its mixed-case spelling, and callers must
     * use it exactly as written.
     */
    public static final String BUTTON_Update_Product_Sale = "";

}
