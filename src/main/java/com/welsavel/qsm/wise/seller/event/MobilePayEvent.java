/*
 * An immutable event whose fields are public and final. The four-argument constructor is for
 * outcomes without a trade and leaves tradeNo and tradeTime null.
 */
package com.welsavel.qsm.wise.seller.event;

/**
 * Outcome of a barcode payment for the sale page: success with the trade number and time, or
 * failure, with the code type the user chose (1 after switching to the other code) and the sale.
 */
public class MobilePayEvent {
    public final boolean isPaySuccess;
    public final int codeType;
    public final String tradeNo;
    public final String tradeTime;
    public final String businessId;
    public final int payType;

    public MobilePayEvent(boolean isPaySuccess, int codeType, String tradeNo, String tradeTime, String businessId, int payType) {
        this.isPaySuccess = isPaySuccess;
        this.codeType = codeType;
        this.tradeNo = tradeNo;
        this.tradeTime = tradeTime;
        this.businessId = businessId;
        this.payType = payType;
    }

    public MobilePayEvent(boolean isPaySuccess, int codeType, String businessId, int payType) {
        this(isPaySuccess, codeType, null, null, businessId, payType);
    }
}
