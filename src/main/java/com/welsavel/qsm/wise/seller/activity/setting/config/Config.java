/*
 * Enumerates the system settings that can be saved, binding each constant to a fixed integer code
 * that getCode returns. The settings screen passes constants such as SALE_AUTO_COMPLETE_AMT to
 * ConfigUtil.getRqJson when it builds a save request. The codes are neither contiguous nor in
 * declaration order (60 sits between 9 and 10), so use getCode rather than ordinal().
 */
package com.welsavel.qsm.wise.seller.activity.setting.config;

public enum Config {
	/**
	 * 核销设置
	 */
	HX(3),
	/**
	 * 结转
	 */
	ZQ(4),
	
	/**
     *  商品库存不足开单设置
     */
	ALLOW_NEGATIVE(7),
	
	/**
	 * 检查低价格
	 */
	CHECK_LOW_SALE(8),
	
	/**
	 * 销售开单金额低于应收金额自动完成收款
	 */
	SALE_AUTO_COMPLETE_AMT(9),
	
	/**
	 * 销退开单金额高于应退金额自动完成退款
	 * */
	SALERETURN_AUTO_COMPLETE_AMT(60),
	
	/**
	 * 采购开单金额低于应付金额自动完成付款
	 */
	BUY_AUTO_COMPLETE_AMT(10),
	
	/**
	 * 客户共享
	 */
	SHARE_CLIENT(11),
	
	/**
	 * 供应商共享
	 */
	SHARE_SUPPLIERS(12),
	
	/**
	 * 价格小数位设置
	 */
	PRICE_DECIMAL(13),
	
	/**
	 * 数量小数位设置
	 */
	NUMBER_DECIMAL(14),
	
	/**
	 * 保留使用此单位进行换算
	 */
	STAPLE_UNIT(15),
	
	/**
	 * 检测到零售价低于成本价时
	 */
	LOWER_SALE_TYPE(49),
	
	/**
	 * 多仓库
	 */
	MULTI_WAREHOUSE(16),
	
	/**
	 * 开启系列号单据不能综合结转
	 */
	ODD(18),

    /**
     * 销售退货开单需要审核
     */
	SALERETURNODD(51),

    /**
     * 销售单据明细子行允许修改折扣率
     */
	SALE_DETAIL_DISCOUNT(20),

	/**
	 * 展示微信红包奖励
	 * */
	REDPACKET(21),
	/**
	 * 是否展示活动页
	 * */
	ACTIVITY(99),

	/**
	 * 是否展示营销中心
	 * */
	HOUSEHOLD_ACTIVITY(100),

    /**
     * 智能选仓
     */
	INTELLIGENTSELECTWAREHOUSE(34),
    /**
     * 退货代表条数
     */
	SaleReturnCountConfig(35),

	/**
	 * 允许快速添加客户
	 * */
	IsOpenQuickAddClient(53),
	/**
	 * 允许选择多个分期开单
	 * */
	IsGenMutiInstallOrder(55),
    /**
     * 允许录入客户联系电话重复
     */
	IsAllowClientTelRepeat(54),

	/**
	 * 销售单据明细中显示毛利
	 * */
	SaleDetailIsShowProfit(62),

	/**
	 * 销售近两次售价提示
	 * */
	SALE_NEAR_PRICE(58),

	/**
	 * 采购近两次进价提示
	 * */
	BUY_NEAR_PRICE(61),

	/**
	 * 销售订单变更单价提示
	 * */
	SALEORDER_UPDATE_PRICE(59);
	
	/**
	 * Numeric setting code fixed per constant; the enum never changes it after construction.
	 */
	private int code;
	Config(int code){
		this.code = code;
	}

	/**
	 * Returns the setting's numeric code, for example 9 for SALE_AUTO_COMPLETE_AMT and 60 for
	 * SALERETURN_AUTO_COMPLETE_AMT.
	 */
	public int getCode() {
		return code;
	}
}
