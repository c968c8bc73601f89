// Stand-in for the Tencent X5 (TBS) browser SDK's PermissionRequest: a page asking for camera or
// microphone, handed on to the host's android.webkit.PermissionRequest.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public class PermissionRequest {
    private final android.webkit.PermissionRequest request;

    public PermissionRequest(android.webkit.PermissionRequest request) {
        this.request = request;
    }

    public Uri getOrigin() {
        return request.getOrigin();
    }

    public String[] getResources() {
        return request.getResources();
    }

    public void grant(String[] resources) {
        request.grant(resources);
    }

    public void deny() {
        request.deny();
    }
}
