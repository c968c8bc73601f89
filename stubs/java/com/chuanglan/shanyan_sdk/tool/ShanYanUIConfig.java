// Stand-in for the one-key sign-in SDK's auth page look. The stand-in never shows an auth page
// (see OneKeyLoginManager), so the builder only takes the settings.
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ShanYanUIConfig {

    public interface CustomViewListener {
        void onClick(Context context, View view);
    }

    /**
     * Every setter drops its value, so build gives an empty config and custom view listeners are
     * never called, unlike the SDK's builder, which keeps the settings for its auth page.
     */
    public static class Builder {
        public Builder setNavColor(int color) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setNavTextColor(int color) { return this; }
        public Builder setLogoImgPath(Drawable logo) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setLogoOffsetY(int y) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumFieldOffsetY(int y) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnImgPath(Drawable background) { return this; }
        public Builder setLogBtnOffsetY(int y) { return this; }
        public Builder setLogBtnTextSize(int size) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int textColor, int linkColor) { return this; }
        public Builder setPrivacyOffsetBottomY(int y) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setSloganOffsetY(int y) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder addCustomView(View view, boolean finish, boolean type, CustomViewListener listener) { return this; }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
