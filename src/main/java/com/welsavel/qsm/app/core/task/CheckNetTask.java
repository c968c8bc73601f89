/*
 * On a background thread, opens a TCP socket to the host and port of WEB_ROOT with a 3-second
 * timeout. It stores the result in the application and returns it. Any failure, a malformed URL
 * included, counts as unreachable.
 */
package com.welsavel.qsm.app.core.task;

import android.os.AsyncTask;

import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * 检查能否连上服务器(APPConstants.WEB_ROOT),结果记入 JoyinWiseApplication.setServer_can_connection;
 * 参数只用于日志
 */
public class CheckNetTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
        boolean canConnect = false;
        try (Socket socket = new Socket()) {
            URL url = new URL(APPConstants.WEB_ROOT);
            // Without an explicit port, the scheme's default is used, for example 443 for https.
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            socket.connect(new InetSocketAddress(url.getHost(), port), 3000);
            canConnect = true;
        } catch (Exception e) {
            LogUtil.d("CheckNetTask", (params.length > 0 ? params[0] : "") + " " + e);
        }
        JoyinWiseApplication.setServer_can_connection(canConnect);
        return canConnect;
    }
}
