/*
 * A subclass that only supplies the list extra, the refusal rule and its message to
 * SaleAddandIOoutSNScanActivity.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

/**
 * Scans the new serial numbers a purchase or stock-in brings (list extra SnList). Works as the
 * sale scan, but a serial number the server already knows is refused as a duplicate.
 */
public class PurchasedAddSnScanActivity extends SaleAddandIOoutSNScanActivity {

    @Override
    protected String listExtra() {
        return "SnList";
    }

    @Override
    protected boolean refuses(boolean existsOnServer) {
        return existsOnServer;
    }

    @Override
    protected String refusedText(String sn) {
        // For serial A1 this gives 序列号A1已存在.
        return "序列号" + sn + "已存在";
    }
}
