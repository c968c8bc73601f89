/*
 * Printer port over a TCP socket. open() connects to the stored host and port with 3-second
 * connect and read timeouts and keeps the socket's streams; write() and read() use those streams,
 * and close() releases them. Connection state codes are kept in a field, and each change is posted
 * to the optional Handler as a message whose what is the code. write() and read() report errors as
 * negative return values rather than throwing.
 */
package com.telrovex.sdk.wifi;

import android.os.Handler;

import com.telrovex.sdk.BasePrinterPort;
import com.telrovex.sdk.utils.XLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class WiFiPort implements BasePrinterPort {

    private static String TAG = "WifiPrinter";
    // State: 101 connected, 102 connect failed, 103 disconnected
    private int state;

    private String host;
    private int port;
    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    private Handler handler;

    public WiFiPort(String host, int port, Handler handler) {
        this.host = host;
        this.port = port;
        this.handler = handler;
        // Starts as disconnected, so the first open() does not call close().
        state = 103;
    }

    /**
     * Logs every call but only a real change updates the field and sends one message.
     */
    private synchronized void setState(int state) {
        XLog.i(TAG, "setState() " + this.state + " -> " + state);
        if (this.state == state) return;
        this.state = state;

        // Notify the handler of the new state
        if (handler != null)
            handler.obtainMessage(state).sendToTarget();

    }

    /**
     * The streams and socket are closed in one try block. The fields are set to null whether or
     * not closing worked.
     */
    @Override
    public void close() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        outputStream = null;
        inputStream = null;
        socket = null;

        // After a failed connect the state stays 102, so the handler's last message is the failure
        // rather than a disconnect.
        if (state != 102) {
            setState(103);
        }
    }

    /**
     * Sends one urgent byte; any exception, including a null socket before open(), is read as the
     * server having closed.
     */
    public Boolean isServerClose() {
        try {
            socket.sendUrgentData(0xFF);//发送1个字节的紧急数据，默认情况下，服务器端没有开启紧急数据处理，不影响正常通信
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public boolean open() {
        XLog.i(TAG, "open connect to: " + host);
        boolean isOpen = false;
        // Releases a connected or failed socket before trying again.
        if (state != 103) {
            close();
        }
        InetSocketAddress socketAddress = new InetSocketAddress(host, port);
        try {
            socket = new Socket();
            // The 3000 ms read timeout applies to later blocking reads; the connect timeout below
            // is separate.
            socket.setSoTimeout(3000);
            socket.connect(socketAddress, 3000);
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            isOpen = true;
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The state is set to 102 before close(), so close() leaves it at 102.
        if (!isOpen) {
            setState(102);
            this.close();
        } else {
            setState(101);
        }

        return isOpen;

    }

    @Override
    public int write(byte[] buf) {

        int writeLen = -1;

        try {
            if (outputStream == null) {
                return -3;
            }
            outputStream.write(buf);
            outputStream.flush();
            writeLen = buf.length;
        } catch (IOException e) {
            e.printStackTrace();
            writeLen = -1;
        } catch (Exception e) {
            e.printStackTrace();
            writeLen = -2;
        }
        return writeLen;
    }

    @Override
    public int read(byte[] byteBuffer) {
        if (byteBuffer == null)
            throw new NullPointerException("buffer is null!");
        int readLen = -1;
        try {
            if (inputStream != null) {
                readLen = inputStream.available();
                if (readLen > 0) {
                    readLen = inputStream.read(byteBuffer);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            readLen = -1;
        } catch (Exception e) {
            e.printStackTrace();
            readLen = -1;
        }
        return readLen;
    }

    @Override
    public boolean open(String host, int port) {
        return false;
    }

    @Override
    public boolean isconnected() {
        return false;
    }

    @Override
    public int connecttype() {
        return 0;
    }
}
