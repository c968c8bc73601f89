/*
 * String keys naming business modules, each value identical to its field name, for example
 * BorrowLend holds "BorrowLend". Their spelling, including MultiWatehouse and the class name, is
 * kept as written, so comparisons must use the constants rather than retyped text.
 */
package com.welsavel.qsm.wise.seller.h5;

/**
 * 模块类型
 */
public class MoudleTypeConstant {

    //借货模块
    public static final String BorrowLend = "BorrowLend";
    //调拨
    public static final String Transfer = "Transfer";
    //出入库
    public static final String OutInStorage = "OutInStorage";
    //采购订单、进货
    public static final String BuyOrder = "BuyOrder";
    //销售订单、开单
    public static final String SaleOrder = "SaleOrder";
    //销售进货
    public static final String SaleBuyOrder = "SaleBuyOrder";
    //拆装
    public static final String Assembly = "Assembly";
    //多仓库
    public static final String MultiWatehouse = "MultiWatehouse";
    //多业务员
    public static final String MoreSalesMan = "MoreSalesMan";
    //核销
    public static final String WriteOff = "WriteOff";
    //账期
    public static final String AccountPeriod = "AccountPeriod";
    public static final String ProductDT = "ProductDT";
    //产品套餐
    public static final String ProductPackage = "ProductPackage";
    //客户等级
    public static final String ClientRank = "ClientRank";
    //购货发票
    public static final String BuyInvoice = "BuyInvoice";
    //销售发票
    public static final String SaleInvoice = "SaleInvoice";
    //合并流程
    public static final String MergeProcess = "MergeProcess";
}
