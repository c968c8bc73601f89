/*
 * Event carrying a serial-number list to display; the id is optional and is set after
 * construction.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.event;

public class ShowSelectedSNEvent {
    private String id;
    private String snList;

    public ShowSelectedSNEvent(String snList) {
        this.snList = snList;
    }

    public String getId() {
        return id;
    }

    public String getSnList() {
        return snList;
    }

    public void setId(String id) {
        this.id = id;
    }
}
