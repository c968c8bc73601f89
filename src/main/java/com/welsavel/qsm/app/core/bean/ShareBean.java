/*
 * Carries share content (title, text, image URL, link and callback), built either through the
 * constructor or from a JSON string with Gson. The SerializedName annotations map the JSON keys
 * onto the fields, and the getters only read them back.
 */
package com.welsavel.qsm.app.core.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ShareBean {
    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("imgUrl")
    private String imgUrl;

    @SerializedName("url")
    private String url;

    /**
     * The JSON key is lowercase "callback" while the field is callBack, so this annotation is what
     * lets Gson fill it.
     */
    @SerializedName("callback")
    private String callBack;

    /**
     * Builds a new Gson for each call; JSON keys not listed in the annotations are skipped.
     */
    public static ShareBean objectFromData(String str) {
        return new Gson().fromJson(str, ShareBean.class);
    }

    public ShareBean(String title, String content, String imgUrl, String url, String callBack) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.url = url;
        this.callBack = callBack;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getCallBack(){
        return callBack;
    }
}
