/*
 * Mutable event carrying a tag and an optional action string; a constructor that omits either
 * value leaves that field null until its setter is called.
 */
package com.welsavel.qsm.wise.seller.event;

public class BaseEvent {

    protected String tag;
    protected String action;

    public String getAction() {
        return action;
    }

    public String getTag() {
        return tag;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public BaseEvent (String tag){
        this.tag =tag;
    }

    public  BaseEvent(String tag,String action){
        this.tag = tag;
        this.action =action;
    }

    public BaseEvent() {
    }
}
