// Stand-in for the push SDK's message: its title, text and extra key/value fields.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public Map<String, String> extra;

    public UMessage(String title, String text, Map<String, String> extra) {
        this.title = title;
        this.text = text;
        this.extra = extra;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
