// Stand-in for the one-key sign-in SDK's callbacks (init, phone number prefetch, auth page, login):
// each is called with a result code and a result text.
package com.chuanglan.shanyan_sdk.listener;

public interface ResultListener {
    void getResult(int code, String result);
}
