// Stand-in for the Tencent X5 (TBS) browser SDK's WebSettings: each setting is handed on to the
// settings of the host's android.webkit.WebView inside the stand-in WebView.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    public static final int MIXED_CONTENT_COMPATIBILITY_MODE = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum ZoomDensity { FAR, MEDIUM, CLOSE }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean on) { settings.setJavaScriptEnabled(on); }

    public void setUseWideViewPort(boolean on) { settings.setUseWideViewPort(on); }

    public void setLoadWithOverviewMode(boolean on) { settings.setLoadWithOverviewMode(on); }

    public void setSupportZoom(boolean on) { settings.setSupportZoom(on); }

    public void setBuiltInZoomControls(boolean on) { settings.setBuiltInZoomControls(on); }

    public void setLoadsImagesAutomatically(boolean on) { settings.setLoadsImagesAutomatically(on); }

    public void setBlockNetworkImage(boolean on) { settings.setBlockNetworkImage(on); }

    public void setDomStorageEnabled(boolean on) { settings.setDomStorageEnabled(on); }

    public void setAllowFileAccess(boolean on) { settings.setAllowFileAccess(on); }

    public void setSaveFormData(boolean on) { settings.setSaveFormData(on); }

    public void setSavePassword(boolean on) { settings.setSavePassword(on); }

    public void setCacheMode(int mode) { settings.setCacheMode(mode); }

    public void setMixedContentMode(int mode) { settings.setMixedContentMode(mode); }

    public void setPluginState(PluginState state) {
        settings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
    }

    public void setDefaultZoom(ZoomDensity zoom) {
        settings.setDefaultZoom(android.webkit.WebSettings.ZoomDensity.valueOf(zoom.name()));
    }
}
