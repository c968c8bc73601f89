// Stand-in for the Tencent X5 (TBS) browser SDK's ValueCallback: receives a value from the web view
// (e.g. the files chosen for a page's file input).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
