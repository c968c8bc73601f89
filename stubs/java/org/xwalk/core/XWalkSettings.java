// Stand-in for the Crosswalk web view's XWalkSettings: each setting is handed on to the settings of
// the host's android.webkit.WebView inside the stand-in XWalkView.
package org.xwalk.core;

import android.webkit.WebSettings;

public class XWalkSettings {
    private final WebSettings settings;

    XWalkSettings(WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean on) { settings.setJavaScriptEnabled(on); }

    public void setUseWideViewPort(boolean on) { settings.setUseWideViewPort(on); }

    public void setLoadWithOverviewMode(boolean on) { settings.setLoadWithOverviewMode(on); }

    public void setSupportZoom(boolean on) { settings.setSupportZoom(on); }

    public void setLoadsImagesAutomatically(boolean on) { settings.setLoadsImagesAutomatically(on); }

    public void setBlockNetworkImage(boolean on) { settings.setBlockNetworkImage(on); }

    public void setDomStorageEnabled(boolean on) { settings.setDomStorageEnabled(on); }

    public void setAllowFileAccess(boolean on) { settings.setAllowFileAccess(on); }

    public void setCacheMode(int mode) { settings.setCacheMode(mode); }
}
