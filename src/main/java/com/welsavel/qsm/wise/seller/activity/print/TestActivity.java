/*
 * Test screen that sends user-entered bytes to the user's default Bluetooth printer over an RFCOMM
 * link. onCreate requests the default print device from SaleAndStorageBusiness, and handle stores
 * the returned address in printIp and tries to connect. connect() keeps the socket, its output
 * stream and the connected flag as activity state, so later calls reuse an open link and only
 * retry when none was made. The print button checks address, text and connection before
 * printContent decodes the text and writes it, and onDestroy closes the stream and socket and
 * clears the flag.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.utils.Base64;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends BaseActivity {

    private SaleAndStorageBusiness business = null;
    private EditText contentEditText;

    /**
     * Bluetooth hardware address taken from the server's PrintIP field; when empty, connect()
     * returns false and the print button stops with a toast.
     */
    private String printIp="";
    /**
     * While true, connect() returns true at once without touching the socket or stream.
     */
    private boolean connected = false;

    public BluetoothAdapter bluetoothAdapter = null;
    private BluetoothDevice remoteDevice = null;
    private BluetoothSocket socket = null;
    private OutputStream outputStream = null;

    private final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");// SPP服务UUID号

    /**
     * Returns true when a link exists or was just made. It returns false for an empty or malformed
     * address or any error while opening; in that case the partly opened socket and stream are
     * closed and connected stays false, so the next call starts over.
     */
    @SuppressLint("NewApi")
    public boolean connect() {
        if (StringUtil.isStringNotEmpty(printIp)) {

            try {
                // getRemoteDevice accepts only an upper-case, colon-separated address such as
                // 00:11:22:AA:BB:CC; anything else throws IllegalArgumentException, and connect()
                // returns false.
                remoteDevice = bluetoothAdapter.getRemoteDevice(printIp);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
            if (remoteDevice != null)
                remoteDevice.getName();
            if (!connected) {
                // Socket creation, cancelling discovery and connecting share one try block, and
                // connected is set last, so any exception above it leaves the flag false.
                // Discovery is stopped first because an ongoing scan slows a connection attempt.
                try {
                    // Android SDK版本大于9（2.3），调用createInsecureRfcommSocketToServiceRecord方法获取BluetoothSocket
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1){
                        // From API 10 on, an RFCOMM socket is located by service lookup on the SPP
                        // UUID without requiring authentication.
                        socket = remoteDevice.createInsecureRfcommSocketToServiceRecord(sppUuid);
                    }else{
                        // 调用createRfcommSocket方法获取BluetoothSocket代码
                        Method method = remoteDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                        // Older releases reach the hidden createRfcommSocket through reflection
                        // and open RFCOMM channel 1 directly; a missing method or a failed
                        // invocation lands in its matching catch below.
                        socket = (BluetoothSocket) method.invoke(remoteDevice, 1);
                    }

                    // 关闭搜索设备
                    bluetoothAdapter.cancelDiscovery();
                    // 连接远程设备
                    socket.connect();
                    outputStream = socket.getOutputStream();
                    connected = true;

                } catch (IllegalArgumentException e) {
                    // Every catch below repeats this cleanup: close whatever was opened, log, and
                    // report failure; errors while closing are only logged.
                    e.printStackTrace();

                    try {
                        if (socket != null) {
                            socket.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                    return false;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();

                    try {
                        if (socket != null) {
                            socket.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }

                    return false;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();

                    try {
                        if (socket != null) {
                            socket.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();

                    try {
                        if (socket != null) {
                            socket.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }

                    return false;
                } catch (SecurityException e) {
                    e.printStackTrace();

                    try {
                        if (socket != null) {
                            socket.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                    return false;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                    return false;
                }

            }
            // Reached both after a fresh connection and when connected was already true.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the ACT_getDefaultPrintDeviceByUserId response is acted on and other successful actions
     * are ignored, while failures show the server's RP_Message in a dialog.
     */
    @Override
    public void handle(Object result, MessageType messageType) {
        try {
            if (result instanceof BusinessData) {
                BusinessData businessData = (BusinessData) result;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if("ACT_getDefaultPrintDeviceByUserId".equals((businessData.getActionName())))
                    {

                        JSONObject data=businessData.getData().getJSONObject("Data");
                        // With HasData the address is stored and a connection is tried right away,
                        // so the print button can reuse the open link. Without it printIp is
                        // cleared, which makes the print button report the missing printer.
                        if(data.getBoolean("HasData")) {
                            printIp = data.getString("PrintIP");
                            data.getString("PrintName");

                            connect();
                        }else{
                            printIp="";
                        }
                    }
                } else {//显示反馈信息
                    sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        contentEditText = findViewById(R.id.et_print_content);

        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("打印测试");

        // The adapter is fetched before the device query because handle calls connect(), which
        // uses it.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        business = new SaleAndStorageBusiness(this);
        try {
            business.getDefaultPrintDeviceByUserId();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Printing needs a known address, non-empty input and a connection, which is retried
        // when missing.
        findViewById(R.id.btn_print).setOnClickListener(view -> {
            if (StringUtil.isStringEmpty(printIp)) {
                AndroidUtil.showToast("默认打印机未设置或获取失败");
                return;
            }

            if (StringUtil.isStringEmpty(contentEditText.getText().toString())) {
                AndroidUtil.showToast("打印内容不能为空");
                return;
            }

            if (!connect()) {
                AndroidUtil.showToast("打印机未连接");
                return;
            }

            printContent();
        });

        // Clearing only empties the field; the connection stays open.
        findViewById(R.id.btn_clear).setOnClickListener(view -> {
            contentEditText.setText("");
        });

    }

    /**
     * The stream is closed before its socket, and connected is reset even if closing threw, so a
     * later connect() starts a new link.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        connected = false;
    }

    /**
     * The field must hold Base64 text, which is decoded to raw bytes, written in full and flushed.
     * Decode or write errors are caught and only logged, so the user gets no message.
     */
    private void printContent() {
        try {
            String content = contentEditText.getText().toString();
            byte[] data = Base64.decode(content);
            outputStream.write(data, 0, data.length);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
