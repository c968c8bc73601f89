/*
 * Immutable event telling a listener to show or hide a red dot; when the tag is omitted it is an
 * empty string rather than null.
 */
package com.welsavel.qsm.wise.seller.event;

public class ShowRedDotEvent{
    public enum EventType{
        EVENT_TYPE_SHOW_RED_DOT,
        EVENT_TYPE_HIDE_RED_DOT
    }
    protected EventType eventType;
    private String eventTag = "";

    public ShowRedDotEvent(EventType eventType){
        this.eventType = eventType;
    }

    public String getEventTag() {
        return eventTag;
    }

    public EventType getEventType() {
        return eventType;
    }

    public ShowRedDotEvent(EventType eventType, String eventTag){
        this.eventType = eventType;
        this.eventTag = eventTag;
    }
}
