/*
 * Event payload for a scan result, carrying the product text, an optional serial-number list and a
 * flag saying whether the scan is a bar code.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.event;

public class ScanEvent {
    public String productInfo;
    public String snList;
    public boolean mIsBarcode;

    /**
     * New events count as bar codes until setBarcode(false) is called.
     */
    public ScanEvent(String info){
        productInfo = info;
        mIsBarcode = true;
    }

    public String getProductInfo() {
        return productInfo;
    }
    public String getSnList() {
        return snList;
    }

    public boolean isBarcode(){
        return mIsBarcode;
    }
    public void setBarcode(boolean barcode) {
        this.mIsBarcode = barcode;
    }

    public void setSnList(String snList) {
        this.snList = snList;
    }
}
