/*
 * Drives an RFID reader over an Android serial port. open() starts a thread that polls the port.
 * While a session transfer runs, the thread feeds each chunk to a SerialSession. Otherwise it
 * passes the chunk to parseStream, which assembles frames that begin with 0xBD, checks their
 * trailing XOR checksum and hands each valid frame to dispatchFrame. Outgoing commands pass
 * through sendHex, which appends the same checksum. Most public command methods store their
 * listener in a static field and set commandType through a reset helper before sending.
 * dispatchFrame uses commandType to choose the handler, so each reply is read as a reply to the
 * command issued last.
 */
package rfid;

import session.SerialSession;
import session.SessionListener;

import android.content.Context;
import android.os.SystemClock;
import android.rmapi.listener.CallbackListener;
import android.rmapi.listener.RFID_Callbacklistener;
import android.rmapi.listener.Read_Callbacklistener;
import android.serialport.SerialPort;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces with empty bodies, so passing the reader itself as a
 * listener means its replies reach a method that does nothing.
 */
public class RfidReader implements CallbackListener , RFID_Callbacklistener {
    /**
     * The port, both streams and the read thread are created together by open() and released by
     * close().
     */
    private SerialPort serialPort;
    private InputStream inputStream;
    private OutputStream outputStream;
    private ReadThread readThread;
    private String devicePath;
    private int baudRate;
    private boolean opened;
    /**
     * Static, so all RfidReader instances share one command listener. Each command method
     * overwrites it, and the read thread calls whichever listener was stored last when a reply
     * arrives.
     */
    private static  CallbackListener commandCallback;
    /**
     * Listener for replies routed to handleRfidFrame; set by setRfidMode and setModeByModel.
     */
    private static RFID_Callbacklistener rfidCallback;
    /**
     * Listener for replies routed to handleCardFrame; set by getDataList and readData.
     */
    private static Read_Callbacklistener readCallback;
    /**
     * Selects the handler in dispatchFrame: 0 handleResponse, 1 handleRfidFrame, 2
     * handleStatusFrame, 3 handleFrameStatus, 4 handleCardFrame, 5 handleFrameSequence. Values
     * outside 0 to 5 drop the frame.
     */
    private int commandType=0;
    private int bytesAvailable;//表示在一个读取周期内有效的字节数
    private  ArrayList< Object> commandList=new ArrayList<>();
    private ArrayList<String> textArray=new ArrayList<>();
    private SerialSession session;
    /**
     * Set to true by writeDataBlock and startAsync, and flipped by handleResponse when a reply
     * with command code 75 or 107 reports failure.
     */
    private boolean asciiMode=false;
    /**
     * Handshake between parseStream and dispatchFrame: set to 1 just before a verified frame is
     * dispatched and cleared after the handler returns, so dispatchFrame acts only on frames
     * coming from that path.
     */
    private int parseFailed = 0;
    /**
     * Parser state: 1 while waiting for the 0xBD start byte, 2 while collecting the rest of a
     * frame. It is kept across calls, so a frame may be split over several reads.
     */
    private int state = 1;
    /**
     * Bytes of the frame being assembled, starting with the 0xBD start byte.
     */
    private List<Byte> byteList = new ArrayList<>();
    /**
     * Number of bytes collected in byMdSendBuf by handleFrameSequence.
     */
    private int iArLen = 0;
    /**
     * Length of the frame handleFrameSequence is currently splitting out, taken from that frame's
     * length byte plus five.
     */
    private int iPkLen = 0;
    /**
     * Offset of that frame within the collected bytes.
     */
    private int iCurPL = 0;
    /**
     * Collects consecutive frames for handleFrameSequence until the closing frame arrives. Its
     * size caps how many bytes one sequence may hold before arraycopy throws.
     */
    private byte[] byMdSendBuf = new byte[1024000];

    /**
     * Reassembly buffer for handleResponse; reset_callBuffer replaces it with a new array.
     */
    private byte[] byRcvStr = new byte[10240];
    /**
     * Next write position in byRcvStr; set back to 0 once a complete reply has been copied out.
     */
    private int iRcIdx = 0;
    /**
     * When true, the read thread hands raw bytes to session instead of parseStream. bindSession
     * sets it, and the session's completion and error callbacks clear it.
     */
    private boolean usingSession = false;




    /**
     * Clears the handshake flag after each dispatch, so a frame is handled once.
     */
    private void close_parseFailed() {
        parseFailed = 0;
    }
    /**
     * Routes following replies to handleRfidFrame and puts the parser back to waiting for a start
     * byte. byteList itself is cleared when the next 0xBD arrives.
     */
    private void reset() {
        commandType = 1;
        state = 1;
    }
    /**
     * Routes following replies to handleCardFrame; the parser state is left as it is.
     */
    private void reset_toCard() {
        commandType = 4;
    }
    /**
     * Polls the input stream without pausing. Each pass asks available() how many bytes are
     * waiting and, if there are any, reads them into a new array of that size. The loop stops on
     * interrupt, on a null stream or on an IOException. Any other Throwable from the parser or
     * handlers is logged and polling goes on, so one bad frame does not end reading.
     */
    private class ReadThread extends Thread {
        @Override
        public void run() {
            // Thread.run() does nothing here, because this thread was created without a Runnable
            // target.
            super.run();
            // close() interrupts this thread. The flag is checked only between passes, so a
            // handler that is already running finishes first.
            while (!isInterrupted()) {
                try {
                    if (inputStream == null){
                        return;
                    }
                    bytesAvailable = inputStream.available();
                    if (bytesAvailable != 0) {
                        byte[] buffer=new byte[bytesAvailable];
                        bytesAvailable = inputStream.read(buffer,0,bytesAvailable);
                        if (bytesAvailable > 0) {
                            Logger.log("", ""+ HexUtils.toHex(buffer));
                            // Routing is decided per chunk, so once a session ends, the next chunk
                            // goes to parseStream straight away.
                            if (usingSession){
                                if (session != null) {
                                    session.feed(buffer);
                                }
                            }else {
                                parseStream(buffer);
                            }
                        }
                    }
                }catch (Throwable e){
                    Logger.log("", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                    // An IOException, such as a closed stream may raise, ends the thread even if
                    // the interrupt was missed.
                    if (e instanceof IOException) {
                        break;
                    }
                }
            }

        }
    }
    /**
     * Creates an unopened reader; call setDevicePath and setBaudRate, then open().
     */
    public RfidReader() {
    }
    /*
    设置串口名
     */
    public boolean setDevicePath(String path) {
        // Returns false without changing anything while the port is open; call close() first to
        // reconfigure.
        if (opened) {
            return false;
        }
        this.devicePath = path;
        return true;
    }
    /*
    设置波特率
     */
    public boolean setBaudRate(int baud) {
        // Same rule as setDevicePath: rejected while open, since the running port keeps the rate
        // it was opened with.
        if (opened) {
            return false;
        }
        baudRate = baud;
        return true;
    }
    /*
    打开串口
     */
    public void open() {
        // Opens the port at devicePath with baudRate, which must both be set first; new File(null)
        // throws NullPointerException. The third argument is the flags value passed to SerialPort.
        // The read thread starts only after both streams exist, because its loop reads inputStream
        // straight away.
        serialPort = new SerialPort(new File(devicePath), baudRate, 0);
        outputStream = serialPort.getOutputStream();
        inputStream = serialPort.getInputStream();
        readThread = new ReadThread();
        readThread.start();
        opened=true;
    }
    /*
    关闭串口
     */
    public void close() {
        // Interrupts the read thread before closing the streams, so it exits at its next check. An
        // IOException from its next read also ends it. On a reader that was never opened, only
        // opened is reset, since every step is guarded by a null check.
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // serialPort is cleared so a second close() skips it; the stream fields keep their old
        // references.
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
        // Allows setDevicePath and setBaudRate again.
        opened=false;
    }
    /*
    计算校验位
     */
    public static byte checksum(byte[] data) {
        // XORs all bytes together. For {0xBD, 0x00, 0x45, 0x01, 0x12} the running value goes 0xBD,
        // 0xBD, 0xF8, 0xF9 and ends at 0xEB. The array must hold at least one byte, because
        // data[0] is read first. parseStream checks incoming frames with this same function, so
        // sending and receiving follow one rule.
        byte sum = data[0];
        for (int i = 1; i < data.length; i++) {
            sum ^= data[i];
        }
        return sum;
    }
    /*
    发送命令
     */
    public void sendHex(String hex) {
        // Converts the hex text to bytes, appends their XOR checksum and writes the frame in one
        // call. The port must be open, as only open() sets outputStream. Write errors are printed
        // and not reported to any listener, so a caller waiting on a reply gets no callback.
        byte[] bytes = HexUtils.toBytes(hex);
        byte[] allBytes = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, allBytes, 0, bytes.length);
        allBytes[bytes.length] = checksum(bytes);
        try {
            outputStream.write(allBytes);
            outputStream.flush();
            Logger.log("", HexUtils.toHex(allBytes));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /*
    解析信息
     */
    private void parseStream(byte[]buffer) {
        // Byte-by-byte framing state machine. A frame is 0xBD, two more header bytes, a length
        // byte at index 3, that many data bytes and one checksum byte, so its total size is length
        // + 5; length 2 gives a 7-byte frame. Because state and byteList persist between calls, a
        // frame split over several reads is still assembled.
        if (buffer==null){
            return;
        }
        for (int k = 0; k < buffer.length; k++) {

            switch (state) {
                case 1:
                    // Any byte before a start byte is dropped, which also brings the parser back
                    // in step after a bad frame.
                    if (buffer[k] == (byte) 0xBD) {
                        byteList.clear();
                        byteList.add(buffer[k]);
                        state = 2;
                    }
                    break;
                case 2:
                    byteList.add(buffer[k]);


                    // The length byte is known only once four bytes are in the list.
                    if (byteList.size()>3) {
                        // Read as unsigned, so lengths of up to 255 give frames of up to 260
                        // bytes.
                        int dataLen = HexUtils.toUnsigned(byteList.get(3));
                        // A zero-length frame is discarded at once and the parser waits for the
                        // next start byte.
                        if (dataLen == 0) {
                            byteList.clear();
                            state = 1;
                        }
                        // Frame complete: copy it out of the list into an array for checking and
                        // dispatch.
                        if (byteList.size() == dataLen + 5) {
                            byte[] temp = new byte[byteList.size()];


                            for (int i = 0; i < byteList.size(); i++) {
                                temp[i] = byteList.get(i);
                            }
                            /*
                            取出验证状态位
                             */
                            byte[] tmp = new byte[temp.length - 1];
                            System.arraycopy(temp, 0, tmp, 0, temp.length - 1);
                            byte cs = 0;
                            byte calcCs = checksum(tmp);
                            cs = temp[temp.length - 1];

                            // The list is cleared and the state reset before dispatch, so bytes
                            // later in the same chunk begin a new frame.
                            if (calcCs == cs) {

                                byteList.clear();
                                {
                                    // Arms dispatchFrame, which acts only while this flag is above
                                    // zero.
                                    this.parseFailed = 1;

                                    state = 1;
                                    dispatchFrame(temp);
                                }

                            } else {


                                {
                                    // A frame with a wrong checksum is dropped silently and never
                                    // reaches a listener, so the caller waiting for it gets no
                                    // callback.
                                    byteList.clear();

                                    state = 1;

                                    Logger.log("", "");
                                }

                            }

                        } else if (byteList.size() > dataLen + 5) {
                            {
                                // A list longer than the announced frame is dropped, and the
                                // parser waits for the next start byte.
                                byteList.clear();

                                state = 1;

                                Logger.log("", "");
                            }

                        }
                    }
                    break;
            }

        }

    }
    /*
    处理批量回应帧
     */
    private void handleFrameSequence(byte[]ar) {
        // Appends the frame to byMdSendBuf and then looks at the last six collected bytes. They
        // are compared with the complete frame 0xBD, 0x00, 0x45, 0x01, 0x12, 0xEB; the signed
        // values -67 and -21 are 0xBD and 0xEB. Its length byte of 1 makes it six bytes long, and
        // its last byte is the XOR of the first five. Every frame is at least six bytes, since
        // parseStream drops zero lengths, so the index iArLen - 6 is never negative.
        System.arraycopy(ar , 0, byMdSendBuf, iArLen, ar.length);
        this.iArLen =this.iArLen +ar.length;
        if ( byMdSendBuf[this.iArLen -  6] == -67 && byMdSendBuf[this.iArLen -  5] == 0 && byMdSendBuf[this.iArLen -  4] == 69 && byMdSendBuf[this.iArLen -  3] == 1 && byMdSendBuf[this.iArLen -  2] == 18 && byMdSendBuf[this.iArLen -  1] == -21){
            // Everything before the closing frame is split into frames by each frame's own length
            // byte. With frames of 7 and 8 bytes, the cursor goes 0, 7, 15 and then stops.
            if (this.iArLen > 6){
                byte[] byTmpPk = new byte[this.iArLen   - 6 ];
                System.arraycopy(byMdSendBuf, 0, byTmpPk, 0, byTmpPk.length);

                this.iCurPL = 0;
                while ( this.iCurPL < byTmpPk.length ){
                    // The current frame's unsigned length byte at offset 3, plus the four header
                    // bytes and one checksum byte.
                    this.iPkLen = (byTmpPk[iCurPL + 3] & 0xFF) + 5;
                    byte[]byRcvPk = new byte[this.iPkLen];
                    System.arraycopy(byTmpPk, this.iCurPL, byRcvPk, 0, byRcvPk.length);

                    // A frame counts as success when status byte 4 is zero and byte 5 is 0xFF or
                    // 0. Otherwise the listener gets the two bytes as hex. Each frame gives one
                    // callback, so a sequence of n frames calls the listener n times.
                    if (byRcvPk[4] == 0 && (byRcvPk[5] == -1 | byRcvPk[5] == 0) ) {
                        if (commandCallback != null) commandCallback.callback( true ,  "");
                    } else {
                        commandCallback.callback( false ,  ""+ HexUtils.byteToHex(byRcvPk[4]) + "" + HexUtils.byteToHex(byRcvPk[5]));
                    }

                    this.iCurPL = this.iCurPL + this.iPkLen;
                }
                return;
            }
            // A closing frame with nothing before it is reported as failure.
            if ( commandCallback != null ){
                commandCallback.callback( false ,  "");
            }
        }
    }
    /**
     * Handles replies to getDataList and readData. Frames with command code 94 (0x5E) or 62 (0x3E)
     * are checked for length. A matching frame with status 0 and byte 5 equal to 0xFF carries data
     * whose position depends on byte 11. Frames whose length does not match, and frames with other
     * codes, produce no callback.
     */
    private void handleCardFrame(byte[]ar) {
        if (ar == null){
            return;
        }
        byte[]ar1 = new byte[ar.length];
        System.arraycopy(ar, 0, ar1, 0, ar.length);
        if (ar1[2] == 94) {
            if (HexUtils.toUnsigned(ar1[3]) +5==ar1.length){
                if (ar1[4] ==0) {
                    if (ar1[5] == -1) {
                        // x << 24 >>> 24 turns the signed byte into 0 to 255. Byte 11 gives an
                        // offset: the count sits at pl + 12 and the data starts at pl + 13. With
                        // pl = 12 and count 2, four bytes are copied, indexes 25 to 28.
                        int pl=ar1[11]<<24>>>24;
                        int iLen=ar1[pl+8+4]<<24>>>24;
                        // The count is doubled, so it is taken as a number of two-byte units.
                        byte[] ar2=new byte[iLen*2];
                        System.arraycopy(ar1, pl+9+4, ar2, 0, ar2.length);
                        // The bytes are turned into hex text and then passed through
                        // HexUtils.hexToText before reaching the listener.
                        readCallback.read_Callback(true,HexUtils.hexToText(HexUtils.toHex(ar2)));
                    } else if (ar1[5] == 18) {
                            readCallback.read_Callback( false,  "");
                    }
                }else {
                    readCallback.read_Callback( false,  "");
                }
            }


        } else if (ar1[2] == 62) {
            if (HexUtils.toUnsigned(ar1[3]) +5==ar1.length){
                if (ar1[4] ==0) {
                    if (ar1[5] == -1) {
                        int pl=ar1[11]<<24>>>24;
                        int iLen=ar1[pl+8+4]<<24>>>24;
                        byte[] ar2=new byte[iLen*2];
                        System.arraycopy(ar1, pl+9+4, ar2, 0, ar2.length);
                        readCallback.read_Callback(true,HexUtils.hexToText(HexUtils.toHex(ar2)));
                    } else if (ar1[5] == 18) {
                            readCallback.read_Callback( false,  "");


                    }
                }else {
                    readCallback.read_Callback( false,  "");
                }
            }

        }
    }
    /*
    分发信息
     */
    private void dispatchFrame(byte[] b) {

        // Sends a verified frame to the handler chosen by commandType, which the last command
        // method set. A reply that arrives after another command has changed commandType is read
        // by that newer command's handler. The flag is cleared after the handler returns.
        if (parseFailed > 0) {

            if (commandType == 0) {

                Logger.log("", ""+HexUtils.toHex( b));

                handleResponse(b);
            } else if (commandType == 1) {

                Logger.log("", ""+HexUtils.toHex( b));

                handleRfidFrame(b);
            } else if (commandType == 2) {

                handleStatusFrame(b);

                Logger.log("", ""+HexUtils.toHex( b));
            } else if ( commandType == 3) {

                handleFrameStatus(b);

                Logger.log("", ""+HexUtils.toHex( b));
            } else if (commandType == 4) {

                handleCardFrame(b);

                Logger.log("", ""+HexUtils.toHex( b));
            } else if ( commandType == 5) {

                handleFrameSequence(b);

                Logger.log("", ""+HexUtils.toHex( b));
            }
            close_parseFailed();
        }

    }
    /*
    重置缓存信息状态
     */
    private void reset_callBuffer() {
        // Starts a fresh reassembly buffer and routes following replies to handleResponse, so a
        // partly collected earlier reply is discarded.
        byRcvStr = new byte[10240];
        iRcIdx = 0;
        commandType = 0;
    }
    /*
    重置信息状态
     */
    private void reset_waitAnswer() {

      // Routes following replies to handleStatusFrame.
      commandList.clear();

       commandType = 2;
     }
    /*
    重置异步信息
     */
    private void reset_async() {

        // Routes following replies to handleFrameStatus.
        textArray.clear();

         commandType = 3;

     }
    /**
     * The fixed commands without parameters share this shape: store the listener, switch to
     * handleResponse, send. The order of the first two steps does not matter, because
     * reset_callBuffer does not touch the listener. The listener is called later on the read
     * thread once the reply's command byte is recognised, and not at all if no reply arrives.
     */
    public void startQuery(CallbackListener callback) {

        commandCallback = callback;

        reset_callBuffer();

        sendHex("");
    }
    public void startTask(CallbackListener callback) {
        reset_callBuffer();

        commandCallback = callback;

        sendHex("");
    }
    public void stopCurrentCommand(CallbackListener back) {
        commandCallback = back;
        reset_callBuffer();

        sendHex("");
    }
    public void setUseBuffer(CallbackListener callback) {
        commandCallback = callback;
        reset_callBuffer();

        sendHex("");
    }
    public void requestStatus(CallbackListener callback) {
        reset_callBuffer();
        commandCallback = callback;

        sendHex("");
    }
    public void requestInfo(CallbackListener callback) {
        commandCallback = callback;
        reset_callBuffer();

        sendHex("");
    }
    public void requestConfig(CallbackListener callback) {
        reset_callBuffer();
        commandCallback = callback;

        sendHex("");
    }
    public void requestParameters(CallbackListener callback) {
        reset_callBuffer();
        commandCallback = callback;

        sendHex("");
    }
    public void requestSettings(CallbackListener callback) {
        commandCallback = callback;
        reset_callBuffer();

        sendHex("");
    }
    /**
     * Hands the port over to a SerialSession. usingSession is set first, so every byte read from
     * now on goes to the session instead of the frame parser. The session is built with a null
     * Context, name as its device path and password as its key. Data it wants sent is written
     * unchanged through writeRaw, so the port must already be open. When the session completes or
     * fails, usingSession is cleared, normal parsing resumes and the stored listener is told the
     * outcome.
     */
    public void bindSession(String name,  String password, CallbackListener callback) {

        usingSession =true;



        commandCallback = callback;

        session = new SerialSession.Builder().setContext((Context) null).setDevicePath(name).setKey(password)


                .setTag("").setListener(new SessionListener() {

                    // Progress reports are ignored.
                    @Override

                    public void onProgress(int progress, int total) {


                    }



                    @Override

                    public void onData(byte[] data) {
                        // No checksum is added here, unlike in sendHex.
                        writeRaw(data);

                    }
                    @Override
                    public void onComplete() {

                        // Cleared before the listener runs, so the reply to anything the listener
                        // sends is parsed normally.
                        usingSession = false;

                        Logger.log("", "");
                        commandCallback.callback( true,  "");

                    }
                    @Override
                    public void onError(String message) {

                        usingSession = false;

                        commandCallback.callback( false,  "");

                    }
                }).build();
        session.start();
    }
    /*
    重置所有信息状态
     */
    public void clearAll() {

        // Calls every reset helper, and each one overwrites commandType; the explicit assignment
        // of 1 after them wins, so later replies go to handleRfidFrame. byteList and state are
        // also cleared, so a half-received frame is dropped, and the helpers reset the reply
        // buffer and clear both lists.
        reset_callBuffer();

        reset_toCard();

        reset_async();

        reset_waitAnswer();

        reset();

        byteList.clear();

        state = 1;

        commandType = 1;

        sendHex("");

    }
    /*
    重置所有信息状态
     */
    public void resetAll() {

        // Same steps as clearAll.
        reset_callBuffer();

        reset_toCard();

        reset_async();

        reset_waitAnswer();

        reset();

        byteList.clear();

        state = 1;

        commandType = 1;

        sendHex("");

    }
    /**
     * Builds a write command from hex data. fileLen is the byte count of hex and writeByte its bit
     * count: for A1B2C3D4, fileLen is 4, writeByte is 32 (hex 20) and sendLen is 4 + 3 = 7. The
     * parts follow in the order sendLen, size, bit count, data, each as hex. With empty hex,
     * writeByte is 0 and the data part is left out. An odd-length string counts as its length
     * halved and rounded down. The reply goes to handleResponse.
     */
    public void writeDataBlock(String hex,  int size,CallbackListener callback) {

        reset_callBuffer();

        asciiMode = true;

        commandCallback = callback;
        int fileLen = hex.length() / 2;
        int writeByte = 8 * fileLen;
        String strFile = "";
        String strResult = Integer.toHexString(writeByte);
        if (strResult.length() == 1) {
            strFile += Integer. toHexString(writeByte);
        }else {
            strFile=Integer.toHexString(writeByte);
        }

        int sendLen= (hex.length() / 2) + 3;

        String log = Integer.toHexString(sendLen);

        if ( log.length() == 1) {

            log = "" + log;
        }

        String module = Integer.toHexString(size);
        if ( module.length() == 1) {
            module = "" + module;
        }

        if  (writeByte == 0){
            sendHex("" + log + "" + module + strFile);
        } else {




            sendHex("" + log + "" + module + strFile + hex);
        }

    }
    /**
     * Builds its command exactly as writeDataBlock does, with the same length, size and bit-count
     * fields.
     */
    public void startAsync( String hex,  int size, CallbackListener callback) {
        reset_callBuffer();

        asciiMode = true;

        commandCallback = callback;
        int fileLen = hex.length() / 2;
        int writeByte = 8 * fileLen;
        String strFile = "";
        String strResult = Integer.toHexString(writeByte);
        if (strResult.length() == 1) {
            strFile += Integer. toHexString(writeByte);
        }else {
            strFile=Integer.toHexString(writeByte);
        }

        int sendLen= (hex.length() / 2) + 3;

        String log = Integer.toHexString(sendLen);

        if ( log.length() == 1) {

            log = "" + log;
        }

        String module = Integer.toHexString(size);
        if ( module.length() == 1) {
            module = "" + module;
        }

        if  (writeByte == 0){
            sendHex("" + log + "" + module + strFile);
        } else {
            sendHex("" + log + "" + module + strFile + hex);
        }

    }
    /**
     * Writes the bytes as given, without a checksum; the session sends its own data through it.
     * The data is copied into a new array before writing.
     */
    public void writeRaw(byte[] data) {
        byte[]a=new byte[data.length];
        System.arraycopy(data, 0, a, 0, data.length);


        try {
            outputStream.write(a);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * reset() routes replies to handleRfidFrame and resets the parser, and rfidCallback gets the
     * result. With size 0 the hex of b is sent and with size 1 a fixed command is sent. Any other
     * size sends nothing and never calls the listener.
     */
    public void setRfidMode( int size,  int b, RFID_Callbacklistener callback) {

        reset();
        rfidCallback = callback;

        String hexString = Integer.toHexString(b);

        if (size == 0){
            switch (hexString.length()){
                case 1:
                    hexString =  ""+hexString;
                    break;
                case 2:
                    hexString =  ""+hexString;
                    break;
                case 3:
                    hexString =  ""+hexString;
                    break;
                case 4:
                    hexString =  ""+hexString;
                    break;
                case 5:
                    hexString =  ""+hexString;
                    break;
                case 6:
                    hexString =  ""+hexString;
                    break;
                case 7:
                    hexString =  ""+hexString;
                    break;
                default:break;

            }

            sendHex( ""+hexString);
        }else if (size == 1){
            sendHex("");
        }

    }
    /**
     * Empty: RFID replies go to the static rfidCallback, not to this instance.
     */
    @Override
    public void rfid_Callback(boolean bo, String info) {

    }
    /**
     * Routes the reply to handleStatusFrame. iPwr of 3 or more contributes the hex of iPwr - 3, so
     * iPwr 5 gives 2, and dwPtr is appended as hex. The command is sent only when the assembled
     * text halves to exactly 11 bytes and the three variable parts are non-empty. Otherwise the
     * listener is told false at once and nothing is sent.
     */
    public void sendFrame(String start, int iPwr, int iBank, int dwPtr, CallbackListener callback) {
        reset_waitAnswer();


        commandCallback = callback;
        String strCnt = "";
        String  strStartWord;
        if (iPwr == 0) {


            strStartWord ="";

        } else if (iPwr == 1){
            strStartWord ="";
        } else if (iPwr == 2){
            strStartWord ="";
        } else if (iPwr >= 3){

            strStartWord =""+Integer.toHexString(iPwr -3);

        } else {
            strStartWord ="";
        }





        if (iBank != 0) {
            if (iBank == 1){
                strCnt ="";
            } else {
                strCnt ="";
            }
        }
        String strAdr = Integer.toHexString(dwPtr);

        if (strAdr.length() == 1){
            strAdr = "" + strAdr;
        }

        String  strSend = "" + start + strStartWord + strCnt + strAdr;
        if (strSend.length() /2 ==11 &&TextUtils.isEmpty(strCnt) == false &&TextUtils.isEmpty(strAdr) == false &&TextUtils.isEmpty(strStartWord) == false){
            sendHex(strSend);

        }else {
            commandCallback.callback( false, "" );
        }

    }
    /**
     * Single-value command: the value is written as hex after a fixed prefix, and the reply goes
     * to handleResponse.
     */
    public void setProtocol( int size,  CallbackListener callback) {
        reset_callBuffer();


        commandCallback = callback;
        String ar=Integer.toHexString(size);
        ar=ar.length()==1?""+ar:ar;
        sendHex( ""+ar);

    }
    /**
     * Same shape as setProtocol, with its own fixed prefix.
     */
    public void setWorkingArea( int a, CallbackListener callback) {
        reset_callBuffer();

        commandCallback = callback;
        String b=Integer.toHexString(a);
        b=b.length()==1?""+b:b;

        sendHex("" +b);


    }
    public void setSerialType( int a, CallbackListener callback) {
        commandCallback = callback;
        reset_callBuffer();
        String y=Integer.toHexString(a);
        y=y.length()==1?""+y:y;
        sendHex("" + y);
    }
    /**
     * Writes the six values as hex in order b0 to b5. A negative value would produce eight hex
     * digits, since Integer.toHexString shows the two's complement.
     */
    public void sendSixBytes(int b0, int b1, int b2, int b3, int b4, int b5, CallbackListener callback) {
        commandCallback = callback;
        reset_callBuffer();
        String s0 = Integer.toHexString(b0);
        s0 = s0.length() == 1 ? "" + s0 : s0;
        String s1 = Integer.toHexString(b1);
        s1 = s1.length() == 1 ? "" + s1 : s1;
        String s2 = Integer.toHexString(b2);
        s2 = s2.length() == 1 ? "" + s2 : s2;
        String s3 = Integer.toHexString(b3);
        s3 = s3.length() == 1 ? "" + s3 : s3;
        String s4 = Integer.toHexString(b4);
        s4 = s4.length() == 1 ? "" + s4 : s4;
        String s5 = Integer.toHexString(b5);
        sendHex("" + s0 + s1 + s2 + s3 + s4 + (s5.length() == 1 ? "" + s5 : s5));
    }
    /**
     * The value is formatted by HexUtils.intToHex with width argument 1.
     */
    public void setAntennaHex( int size, CallbackListener callback) {
        commandCallback = callback;
        reset_callBuffer();


        sendHex( "" +  HexUtils. intToHex( size , 1));

    }
    public void setAddressHex( int size, CallbackListener callback) {
        commandCallback = callback;
        reset_callBuffer();
        sendHex("" + HexUtils.intToHex(size, 1));
    }
    /**
     * Routes the reply to handleCardFrame and readCallback. Banks 0, 1 and 2 select fixed parts,
     * and bank 3 or more adds the hex of bank - 3. start is padded by a loop that runs once for
     * each hex character short of four, for example three times for start 5. count follows as hex.
     */
    public void getDataList(String temp, int bank, int start, int count, Read_Callbacklistener callback) {
        readCallback = callback;

            reset_toCard();

            String strFullW = Integer.toHexString(start);
            String strNewFlag = bank == 0 ? "" : bank == 1 ? "" : bank == 2 ? "" : bank >= 3 ? "" + Integer.toHexString(bank - 3) : "";

            for (int length = strFullW.length(); length < 4; length++) {
                strFullW  = "" + strFullW;
            }
            String strByteW = Integer.toHexString(count);
            sendHex(""+temp+strNewFlag+strFullW+(strByteW.length() == 1 ? "" + strByteW : strByteW));


    }
    /**
     * Like getDataList, except that the bank number itself is written as hex.
     */
    public void readData(String temp, int bank, int start, int count, Read_Callbacklistener callback) {
        readCallback = callback;
        reset_toCard();
        String strFullW = Integer.toHexString(start);
        String strBank = Integer.toHexString(bank);
        if (strBank.length() == 1) {
            strBank = "" + strBank;
        }
        for (int length = strFullW.length(); length < 4; length++) {
            strFullW = "" + strFullW;
        }
        String strByteW = Integer.toHexString(count);
        sendHex("" + temp + strBank + strFullW + (strByteW.length() == 1 ? "" + strByteW : strByteW));
    }
    /**
     * iLen is 8 without extra and 8 plus the byte count of extra otherwise, so extra AABBCC gives
     * 8 + 3 = 11. The last of the six values is formatted with width argument 2 and the others
     * with 1. The reply goes to handleResponse.
     */
    public void sendParameters(int b0, int b1, int b2, int b3, int b4, int b5, String extra, CallbackListener callback) {
        commandCallback = callback;
        reset_callBuffer();
        String s0 = HexUtils.intToHex(b0, 1);
        String s1 = HexUtils.intToHex(b1, 1);
        String s2 = HexUtils.intToHex(b2, 1);
        String s3 = HexUtils.intToHex(b3, 1);
        String s4 = HexUtils.intToHex(b4, 1);
        String s5 = HexUtils.intToHex(b5, 2);
        boolean empty = TextUtils.isEmpty(extra);
        int iLen = 8;
        String strFlag;
        if (empty) {
            strFlag = "";
        } else {
            iLen = 8 + extra.length() / 2;
            strFlag = "";
        }
        sendHex("" + HexUtils.intToHex(iLen, 1) + s0 + s1 + s2 + s3 + s4 + s5 + strFlag + extra);
    }
    public void writeTagData(String start, int bank, int addr, int count, String text, CallbackListener callback) {
        // Routes the reply to handleFrameStatus. The text goes through HexUtils.hexToText, and
        // iLen is half its length plus 9, so 8 characters give 13. The assembled command must then
        // be iLen + 4 bytes long: 17 bytes, or 34 hex characters, in that example. Otherwise the
        // listener gets false, the parts are logged and nothing is sent.
        reset_async();
        commandCallback = callback;
        String strData = HexUtils.hexToText(text);
        int iLen = strData.length() / 2 + 9;
        String strLen = Integer.toHexString(iLen).length() == 1 ? "" + Integer.toHexString(iLen) : Integer.toHexString(iLen);
        String strBank = bank == 0 ? "" : bank == 1 ? "" : bank == 2 ? "" : bank >= 3 ? "" + Integer.toHexString(bank - 3) : "";
        String strAdr = Integer.toHexString(addr);
        for (int length = strAdr.length(); length < 4; length++) {
            strAdr = "" + strAdr;
        }
        String strCnt = Integer.toHexString(count);
        String strSend = "" + strLen + "" + start + strBank + strAdr + (strCnt.length() == 1 ? "" + strCnt : strCnt) + strData;
        if (iLen + 4 != strSend.length() / 2) {
            commandCallback.callback(false, "");
            Logger.log("",
                    "" + strSend + "" + iLen + "" + strSend.length());
        } else {
            sendHex(strSend);
        }
    }
    public void writeData(String start, int bank, int addr, int count, String text, CallbackListener callback) {
        // Same as writeTagData, except that the bank number itself is written as hex.
        reset_async();
        commandCallback = callback;
        String strData = HexUtils.hexToText(text);
        int iLen = strData.length() / 2 + 9;
        String strLen = Integer.toHexString(iLen).length() == 1 ? "" + Integer.toHexString(iLen) : Integer.toHexString(iLen);
        String strBank = Integer.toHexString(bank);
        if (strBank.length() == 1) {
            strBank = "" + strBank;
        }
        String strAdr = Integer.toHexString(addr);
        for (int length = strAdr.length(); length < 4; length++) {
            strAdr = "" + strAdr;
        }
        String strCnt = Integer.toHexString(count);
        String strSend = "" + strLen + "" + start + strBank + strAdr + (strCnt.length() == 1 ? "" + strCnt : strCnt) + strData;
        if (iLen + 4 != strSend.length() / 2) {
            commandCallback.callback(false, "");
            Logger.log("",
                    "" + strSend + "" + iLen + "" + strSend.length());
        } else {
            sendHex(strSend);
        }
    }
    public void sendFourBytes(int b0, int b1, int b2, int b3, CallbackListener callback) {
        // Four values, each formatted by HexUtils.intToHex with width 1.
        commandCallback = callback;
        reset_callBuffer();
        sendHex("" + HexUtils.intToHex(b0, 1) + HexUtils.intToHex(b1, 1) + HexUtils.intToHex(b2, 1) + HexUtils.intToHex(b3, 1));
    }
    public void setAddressWithLock( int h,  int l, boolean lock, CallbackListener callback) {
        // h and l are written as hex, and lock chooses between the fixed suffix and strUnlock.
        commandCallback = callback;
        reset_callBuffer();
        String y=Integer.toHexString(h);
        int length = y.length();
        String strUnlock = "";
        if (length == 1) {
            y = "" + y;
        } else if (length == 2) {
            y = "" + y;
        } else if (length == 3) {
            y = "" + y;
        }
        String z=Integer.toHexString(l);
        int length1 = z.length();
        if (length1 == 1) {
            z = "" + z;
        } else if (length1 == 2) {
            z = "" + z;
        } else if (length1 == 3) {
            z = "" + z;
        }
        sendHex(""+y+z+(lock ? "" : strUnlock));

    }
    public void sendTagQuery(String s, CallbackListener listener) {
        // The reply goes to handleStatusFrame. The command must be exactly 8 bytes, and the length
        // is halved with rounding down, so 16 or 17 hex characters pass. Anything else fails at
        // once without sending.
        reset_waitAnswer();
        commandCallback = listener;
        String strSend = "" + s;
        if (strSend.length() / 2 != 8) {
            commandCallback.callback(false, "");
            return;
        }
        sendHex(strSend);
    }
    /**
     * Accepts power from 10 to 33 inclusive. Its hex form is one character for 10 to 15 (12 gives
     * c) and two for 16 to 33 (20 gives 14), so one of the two branches always sends. Values
     * outside the range are reported as false without sending.
     */
    public void setPower(int power, CallbackListener callback) {
        reset_callBuffer();
        commandCallback = callback;
        String str = Integer.toHexString(power);
        if (power > 9 && power < 34) {
            if (str.length() == 1) {
                String strPower = "" + str;
                sendHex("" + strPower + "");
            } else if (str.length() == 2) {
                sendHex("" + str + "");
            }
        } else {
            commandCallback.callback(false, "");
        }
    }
    /**
     * Works like setRfidMode: modes 0 and 1 send the hex of b, each with its own prefix, and mode
     * 2 sends a fixed command. Any other mode sends nothing and never calls the listener.
     */
    public void setModeByModel( int mode, int b, RFID_Callbacklistener callback) {

        reset();
        rfidCallback = callback;

        String hexString = Integer.toHexString(b);

        if (mode == 0) {
            switch (hexString.length()){
                case 1:
                    hexString =  ""+hexString;
                    break;
                case 2:
                    hexString =  ""+hexString;
                    break;
                case 3:
                    hexString =  ""+hexString;
                    break;
                case 4:
                    hexString =  ""+hexString;
                    break;
                case 5:
                    hexString =  ""+hexString;
                    break;
                case 6:
                    hexString =  ""+hexString;
                    break;
                case 7:
                    hexString =  ""+hexString;
                    break;
                default:break;

            }

            sendHex( ""+hexString);
        } else if (mode == 1) {
            switch (hexString.length()){
                case 1:
                    hexString =  ""+hexString;
                    break;
                case 2:
                    hexString =  ""+hexString;
                    break;
                case 3:
                    hexString =  ""+hexString;
                    break;
                case 4:
                    hexString =  ""+hexString;
                    break;
                case 5:
                    hexString =  ""+hexString;
                    break;
                case 6:
                    hexString =  ""+hexString;
                    break;
                case 7:
                    hexString =  ""+hexString;
                    break;
                default:break;

            }

            sendHex( ""+hexString);
        } else if (mode == 2) {
            sendHex("");
        }

    }
    /**
     * Integer.parseInt throws NumberFormatException if a part of range is not a decimal number.
     * Begin, end and step are built from the hex of each number. When the range is not split, the
     * end part is 0000. The command is sent only when it is exactly 24 hex characters, 12 bytes.
     * Otherwise it is only logged and the listener is never called.
     */
    public void setRange(int type, String range, int step, int count, CallbackListener callback) {
        commandCallback = callback;
        reset_callBuffer();
        String strType = "" + Integer.toHexString(type);
        boolean contains = range.contains("");
        String strStep = null;
        String strBegin;
        String strEnd;
        if (contains) {
            String[] parts = range.split("", 2);
            String strFirst = Integer.toHexString(Integer.parseInt(parts[0]));
            strBegin = strFirst.length() == 1 ? "" + strFirst : strFirst.length() == 2 ? "" + strFirst : strFirst.length() == 3 ? "" + strFirst : null;
            String strSecond = Integer.toHexString(Integer.parseInt(parts[1]));
            strEnd = strSecond.length() == 1 ? "" + strSecond : strSecond.length() == 2 ? "" + strSecond : strSecond.length() == 3 ? "" + strSecond : null;
        } else {
            String strFirst = Integer.toHexString(Integer.parseInt(range));
            strBegin = strFirst.length() == 1 ? "" + strFirst : strFirst.length() == 2 ? "" + strFirst : strFirst.length() == 3 ? "" + strFirst : null;
            strEnd = "0000";
        }
        String strHex = Integer.toHexString(step);
        if (strHex.length() == 1) {
            strStep = "" + strHex;
        } else if (strHex.length() == 2) {
            strStep = "" + strHex;
        } else if (strHex.length() == 3) {
            strStep = "" + strHex;
        }
        String strSend = "" + strType + strBegin + strEnd + strStep
                + (Integer.toHexString(count).length() == 1 ? "" + Integer.toHexString(count) : Integer.toHexString(count));
        Logger.log("", "" + strSend);
        if (strSend.length() == 24) {
            sendHex(strSend);
        } else {
            Logger.log("", "");
        }
    }
    /**
     * Each frequency is split into thousands and remainder, both written as hex: 915250 gives 915
     * (393) and 250 (fa). The length field is count * 4 + 2, which is 14 (e) for three
     * frequencies. frequencies must hold at least count entries. The reply goes to handleResponse.
     */
    public void setFrequencies(int[] frequencies, int count, int mode, CallbackListener callback) {
        reset_callBuffer();
        commandCallback = callback;
        String strLen = Integer.toHexString(count * 4 + 2);
        if (strLen.length() == 1) {
            strLen = "" + strLen;
        }
        // Concatenating an int array logs its identity string, not its contents.
        Logger.log("", "" + frequencies);
        String strFreq = "";
        for (int i = 0; i < count; i++) {
            int iHigh = frequencies[i] / 1000;
            int iLow = frequencies[i] % 1000;
            String strHigh = Integer.toHexString(iHigh);
            String strLow = Integer.toHexString(iLow);
            int length = strLow.length();
            if (length == 1) {
                strLow = "" + strLow;
            } else if (length == 2) {
                strLow = "" + strLow;
            } else if (length == 3) {
                strLow = "" + strLow;
            }
            int length1 = strHigh.length();
            if (length1 == 1) {
                strHigh = "" + strHigh;
            } else if (length1 == 2) {
                strHigh = "" + strHigh;
            } else if (length1 == 3) {
                strHigh = "" + strHigh;
            }
            String strItem = strHigh + strLow;
            if (i == 0) {
                strFreq = strItem;
            } else {
                strFreq = strFreq + strItem;
            }
        }
        String strCount = Integer.toHexString(count);
        strCount = strCount.length() == 1 ? "" + strCount : strCount;
        Logger.log("", "" + strFreq);
        String strMode = Integer.toHexString(mode);
        sendHex("" + strLen + strCount + strFreq + (strMode.length() == 1 ? "" + strMode : strMode));
    }
    public void sendTagFrame(String s, int first, int second, CallbackListener callback) {
        // first and second are appended as hex, and the command must come to exactly 10 bytes;
        // otherwise the listener gets false at once. The reply goes to handleStatusFrame.
        reset_waitAnswer();
        commandCallback = callback;
        String strFirst = "" + Integer.toHexString(first);
        String strSecond = "" + Integer.toHexString(second);
        String strSend = "" + s + strFirst + strSecond;
        if (strSend.length() / 2 != 10) {
            commandCallback.callback(false, "");
            return;
        }
        sendHex(strSend);
    }
    public void sendTagCommand(String s, CallbackListener callback) {
        // Same 8-byte check and reply routing as sendTagQuery.
        reset_waitAnswer();
        commandCallback = callback;
        String strSend = "" + s;
        if (strSend.length() / 2 != 8) {
            commandCallback.callback(false, "");
            return;
        }
        sendHex(strSend);
    }
    /*
    处理回应
     */
    private void handleResponse(byte[] buffer) {
        // Decodes replies to commands that used reset_callBuffer. Frames are appended to byRcvStr
        // until the collected length equals the first frame's length byte plus five. Since
        // parseStream passes whole frames, one frame usually completes the reply at once. The
        // reply is then decoded by command byte 2: status byte 4 of zero means success, and other
        // values go through statusText. Codes not listed produce no callback.
        if (buffer == null) {
            return;
        }

        System.arraycopy(buffer, 0, byRcvStr , iRcIdx, buffer.length);
         iRcIdx =  iRcIdx + buffer.length;
        // Uses the first collected frame's unsigned length byte; a 7-byte frame with length 2
        // passes.
        if (iRcIdx != (HexUtils.toUnsigned(byRcvStr[3]) + 5)) {
            return;
        }
        byte[] byRcv = new byte[ iRcIdx];
        System.arraycopy(byRcvStr, 0, byRcv, 0, byRcv.length);
        // Only the index is reset; byRcvStr keeps the bytes, and case 23 reads them from there.
        iRcIdx = 0;

        // byte is signed in Java, so codes above 0x7F appear negative: -125 is 0x83, -124 is 0x84,
        // -35 is 0xDD and -26 is 0xE6.
        switch (byRcv[2]) {
            case -125:
                if (byRcv[4] == 0) {
                    // Status zero with byte 5 of 0, 1 or 2 reports success; other byte 5 values
                    // give no callback.
                    switch (byRcv[5]) {
                        case 0:
                            commandCallback.callback( true ,  "");
                            return;
                        case 1:
                            commandCallback.callback( true ,  "");
                            return;
                        case 2:
                            commandCallback.callback( true ,  "");
                            return;
                        default:
                            return;
                    }
                } else {
                    commandCallback.callback( false ,  "" + statusText(byRcv[4]));
                    return;
                }
            case -124:
                if (byRcv[4] == 0) {
                    // Byte 5 chooses a group and byte 6 a value inside it; combinations not listed
                    // give no callback.
                    switch (byRcv[5]) {
                        case 0:
                            switch (byRcv[6]) {
                                case 0:
                                    commandCallback.callback( true ,  "");
                                    return;
                                case 1:
                                    commandCallback.callback( true ,  "");
                                    return;
                                case 2:
                                    commandCallback.callback( true ,  "");
                                    return;
                                case 3:
                                    commandCallback.callback( true ,  "");
                                    return;
                                default:

                                    return;
                            }
                        case 2:
                            switch (byRcv[6]) {
                                case 0:
                                    commandCallback.callback( true,  "");
                                    return;
                                case 1:
                                    commandCallback.callback( true ,  "");

                                    return;
                                default:

                                    return;
                            }
                        default:
                            return;
                    }
                } else {
                    commandCallback.callback( false ,  "" + statusText(byRcv[4]));
                    return;
                }
            case -35:
                // For this code, byte 4 is not a plain status. 0xFF and 1 report success with no
                // data. 0 carries a length at byte 5 and that many bytes from byte 6, which are
                // returned as hex.
                switch (byRcv[4]) {
                    case -1:
                        if (commandCallback != null) {
                            commandCallback.callback( true ,  "");
                        }
                        return;
                    case 0:
                        if (commandCallback != null) {
                            int iLen = HexUtils.toUnsigned(byRcv[5]);
                            byte[] byData = new byte[iLen];
                            System.arraycopy(byRcv, 6, byData, 0, iLen);
                            commandCallback.callback( true ,  "" + HexUtils.toHex(byData));
                        }
                        return;
                    case 1:
                        if (commandCallback != null) {
                            commandCallback.callback( true ,  "");
                        }
                        return;
                    default:
                        return;
                }
            case -26:
                if (byRcv[4] == 0) {
                    byte[] byCount = new byte[2];
                    System.arraycopy(byRcv, 5, byCount, 0, 2);
                    // Bytes 5 and 6 are combined by HexUtils.toInt and returned as decimal text.
                    commandCallback.callback( true ,  String.valueOf(HexUtils.toInt(byCount, 2)));
                } else {
                    commandCallback.callback( false ,  "");
                }
                return;
            case 1:
                // Three fixed-size fields at offsets 5, 37 and 69, of 32, 32 and 20 bytes, pass
                // through HexUtils.textBytes and are read as US-ASCII. The reply must therefore be
                // at least 89 bytes long.
                if (byRcv[4] == 0) {
                    byte[] byVer = new byte[32];
                    System.arraycopy(byRcv, 5, byVer, 0, 32);
                    byte[] byDate = new byte[32];
                    System.arraycopy(byRcv, 37, byDate, 0, 32);
                    byte[] byTime = new byte[20];
                    System.arraycopy(byRcv, 69, byTime, 0, 20);
                    byte[] byMAC = new byte[6];
                    String txD = new String(HexUtils.textBytes(byVer), StandardCharsets.US_ASCII);
                    String txT = new String(HexUtils.textBytes(byDate), StandardCharsets.US_ASCII);
                    String txH = new String(HexUtils.textBytes(byTime), StandardCharsets.US_ASCII);
                    commandCallback.callback( true ,  ""  + txD + "" + txT + "" + txH + "" + HexUtils.toHex(byMAC));
                } else {
                    commandCallback.callback( false ,  "" + statusText(byRcv[4]));
                }
                return;
            case 11:
                // Byte 5 selects the sub-command: 1 reports plain success, and 2 also returns byte
                // 6 as signed decimal text.
                switch (byRcv[5]) {
                    case 1:
                        if (byRcv[4] == 0) {
                            if (commandCallback != null) {
                                commandCallback.callback( true ,  "");
                            }
                            return;
                        } else {
                            commandCallback.callback( false ,  "");
                            return;
                        }
                    case 2:
                        if (byRcv[4] == 0) {
                            commandCallback.callback( true ,  "" + byRcv[6] );
                            return;
                        } else {
                            commandCallback.callback( false ,  "");
                            return;
                        }
                    default:
                        return;
                }
            case 31:
                if (byRcv[4] == 0) {
                    // & 255 gives 0 to 255 instead of a negative value.
                    commandCallback.callback( true ,  "" +  (byRcv[5] & 255));
                } else {
                    commandCallback.callback( false ,  "");
                }
                return;
            case 93:
                if (byRcv[4] == 0) {
                    commandCallback.callback( true ,  "");
                }
                return;
            // A failure with either code flips asciiMode, so after writeDataBlock or startAsync
            // set it true, a failed reply turns it false.
            case 75:
            case 107:
                if (byRcv[4] == 0) {
                    if (commandCallback != null) {
                        commandCallback.callback( true ,  "");
                    }
                } else {
                    asciiMode=!asciiMode;
                    commandCallback.callback( false ,  "" + statusText(byRcv[4]));
                }
                return;
            case -7:
                if (byRcv[4] == 0) {
                    commandCallback.callback( true ,  "" );
                    return;
                } else {
                    commandCallback.callback( false ,  "");
                    return;
                }
            case -6:
                if (byRcv[4] == 0) {
                    // Six bytes, indexes 5 to 10, each unsigned and joined as decimal text.
                    commandCallback.callback( true ,  (byRcv[5] & 255) + "" + (byRcv[6] & 255) + "" + (byRcv[7] & 255) + "" + (byRcv[8]
                            & 255) + "" + (byRcv[9] & 255) + "" + (byRcv[10] & 255));
                    return;
                } else {
                    commandCallback.callback( false ,  "" );
                    return;
                }
            case 22:
                if (byRcv[4] == 0) {
                    commandCallback.callback( true , "");
                    return;
                } else {
                    commandCallback.callback( false ,  "");
                    return;
                }
            case 23:
                if (byRcv[4] == 0) {
                    byte[] byBegin = new byte[2];
                    byte[] byEnd = new byte[2];
                    // Copied from byRcvStr rather than byRcv; both hold the same reply here, since
                    // only the index was reset.
                    System.arraycopy(byRcvStr, 5, byBegin, 0, 2);
                    System.arraycopy(byRcvStr, 7, byEnd, 0, 2);
                    String x=String.valueOf(HexUtils.toInt(byBegin ,2));
                    String y=String.valueOf(HexUtils.toInt(byEnd ,2));
                    commandCallback.callback( true,  String.valueOf(HexUtils.toInt(byBegin ,2)) +  "" + String.valueOf(HexUtils.toInt(byEnd ,2)));
                    return;
                } else {
                    commandCallback.callback( false ,  "");
                    return;
                }
            case -121:
            case -119:
                if (byRcv[4] == 0) {
                    commandCallback.callback( true , "");
                    return;
                } else {
                    commandCallback.callback( false , "");
                    return;
                }
            case -120:
                if (byRcv[4] == 0) {

                    // Five unsigned bytes, indexes 5 to 9.
                    commandCallback.callback( true ,String.valueOf(byRcv[5]&255)+""+String.valueOf(byRcv[6]&255)+""+String.valueOf(byRcv[7]&255)+""+String.valueOf(byRcv[8]&255)+""+String.valueOf(byRcv[9 ]& 255));
                    return;
                } else {
                    commandCallback.callback( false ,  "" );
                    return;
                }
            case -118:
                if (byRcv[4] == 0) {
                    // Four unsigned bytes, indexes 5 to 8.
                    commandCallback.callback( true ,  String.valueOf(byRcv[5]&255)+""+(byRcv[6]&255)+""+(byRcv[7]&255)+""+(byRcv[8]&255));
                    return;
                } else {
                    commandCallback.callback( false ,  "");
                    return;
                }
            // These codes share one rule: status zero is success with no data.
            case 3:
            case 4:
            case 6:
            case 8:
            case 9:
            case 14:
            case 15:
                if (byRcv[4] == 0) {
                    if (commandCallback != null) {
                        commandCallback.callback( true ,  "");
                    }
                    return;
                } else {
                    commandCallback.callback( false ,  "" + statusText(byRcv[4]));
                    return;
                }
            case 5:
                if (byRcv[4] == 0) {
                    // Byte 5 is returned as signed decimal text.
                    byte result = byRcv[5];
                    if (commandCallback != null) {
                        commandCallback.callback( true ,  ""+result);
                    }
                    return;
                } else {
                    commandCallback.callback( false ,  ""+statusText(byRcv[4]));
                    return;
                }
            case 7:
                if (byRcv[4] == 0) {
                    if (commandCallback != null) {
                        // Only byte 5 values 0, 1, 4, 5 and 6 are reported; other values leave the
                        // listener uncalled.
                        switch (byRcv[5]) {
                            case 0:
                                commandCallback.callback( true ,  "");
                                return;
                            case 1:
                                commandCallback.callback( true ,  "");
                                return;
                            case 4:
                                commandCallback.callback( true ,  "");
                                return;
                            case 5:
                                commandCallback.callback( true ,  "");
                                return;
                            case 6:
                                commandCallback.callback( true ,  "");
                                return;
                            default:
                                return;
                        }
                    }
                    return;
                } else {
                    commandCallback.callback( false ,  "" + statusText(byRcv[4]));
                    return;
                }
            case 16:
                if (byRcv[4] == 0) {
                    commandCallback.callback( true ,  "");
                } else {
                    commandCallback.callback( false ,  ""  + statusText(byRcv[4]));
                }
                return;
            case 17:
                if (byRcv[4] == 0) {
                    // Bytes 6 to 9 are joined most significant first, so 00 0D F0 A0 gives 913568.
                    // A top byte of 0x80 or more makes the int negative.
                    int iRangeBegin = ((byRcv[6] & 255) << 24) + ((byRcv[7] & 255) << 16) + ((byRcv[8] & 255) << 8) + (byRcv[9] & 255);
                    if (commandCallback != null) {
                        // Byte 5 comes before the number, as signed decimal text.
                        commandCallback.callback( true ,  "" + byRcv[5] + "" + iRangeBegin + "");
                    }
                    return;
                } else {
                    commandCallback.callback( false ,  "" + statusText(byRcv[4]));
                    return;
                }
            case 18:
                if (commandCallback != null) {
                    // Always reported as success, with byte 4 translated by errorText. For codes
                    // it does not list, errorText returns null, and the concatenation turns that
                    // into the text null.
                    commandCallback.callback( true ,  "" + errorText(byRcv[4]));
                }
                return;
            case 19:
                if (byRcv[4] == 0) {
                    if (commandCallback != null) {
                        commandCallback.callback( true ,  "");
                    }
                    return;
                } else {
                    commandCallback.callback( false , "");
                    return;
                }
            case 20:
                if (byRcv[4] == 0) {
                    if (commandCallback != null) {
                        // Success returns byte 5; a failure status gives no callback.
                        commandCallback.callback( true ,  "" + byRcv[5]);
                        return;
                    }
                }
                return;
            case 27:
                if (byRcv[4] == 0) {
                    commandCallback.callback( true ,  "");
                    return;
                } else {
                    commandCallback.callback( false , "");
                    return;
                }
            case 28:
                if (byRcv[4] == 0) {
                    String strResult = "";
                    // Each entry is four bytes after the status byte, so the count is (length - 1)
                    // / 4. Length 9 gives two entries, read from offsets 5 and 7, then 9 and 11.
                    int iCount = (HexUtils.toUnsigned(byRcv[3]) - 1) / 4;
                    for (int i = 0; i < iCount; i++) {
                        byte[] byBegin = new byte[2];
                        byte[] byEnd = new byte[2];
                        System.arraycopy(byRcv, (i * 4) + 5, byBegin, 0, 2);
                        System.arraycopy(byRcv, (i * 4) + 5 + 2, byEnd, 0, 2);
                        String text=String.valueOf(HexUtils.toInt(byBegin , 2)) + String.valueOf(HexUtils.toInt(byEnd,2));
                        strResult = strResult + text + "";
                    }
                    commandCallback.callback( true ,  strResult);
                } else {
                    commandCallback.callback( false ,  "");
                }
                return;
            case 29:
                if (byRcv[4] == 0) {
                    commandCallback.callback( true ,  "");
                    return;
                } else {
                    commandCallback.callback( false , "");
                    return;
                }
            default:
                return;
        }
    }
    /*
    处理状态
     */
    private void handleStatusFrame(byte[] buffer) {
        // Decodes replies to commands that used reset_waitAnswer. Codes 96, 97, 65 and 66 (0x60,
        // 0x61, 0x41, 0x42) report success only when the length matches, status byte 4 is zero and
        // byte 5 is 0xFF. Every other case, an unknown code included, reports failure, so each
        // frame produces exactly one callback.
        if (buffer == null) {
            return;
        }
        byte[]ar1 = new byte[buffer.length];
        System.arraycopy(buffer, 0, ar1, 0, buffer.length);
        if (ar1[2] == 96) {
            if (ar1[3] +5==ar1.length){
                if (ar1[4] ==0) {
                    if (ar1[5] == -1) {
                        commandCallback.callback(true, "");
                    } else {
                        commandCallback.callback( false,  "");
                    }
                }else {
                    commandCallback.callback( false,  "");
                }
            }else {
                commandCallback.callback( false,  "");
            }


        } else if (ar1[2] == 97) {
            if (ar1[3] +5==ar1.length){
                if (ar1[4] ==0) {
                    if (ar1[5] == -1) {
                        commandCallback.callback(true, "");
                    } else {
                        commandCallback.callback( false,  "");
                    }
                }else {
                    commandCallback.callback( false,  "");
                }
            }else {
                commandCallback.callback( false,  "");
            }
        }else if (ar1[2] == 65) {
            if (ar1[3] +5==ar1.length){
                if (ar1[4] ==0) {
                    if (ar1[5] == -1) {
                        commandCallback.callback(true, "");
                    } else {
                        commandCallback.callback( false,  "");
                    }
                }else {
                    commandCallback.callback( false,  "");
                }
            }else {
                commandCallback.callback( false,  "");
            }
        }else if (ar1[2] == 66) {
            if (ar1[3] +5==ar1.length){
                if (ar1[4] ==0) {
                    if (ar1[5] == -1) {
                        commandCallback.callback(true, "");
                    } else {
                        commandCallback.callback( false,  "");
                    }
                }else {
                    commandCallback.callback( false,  "");
                }
            }else {
                commandCallback.callback( false,  "");
            }
        }else {
            commandCallback.callback( false,  "");
        }


        // Pauses the read thread for 2 ms after the callback, which also delays reading the next
        // bytes.
        SystemClock.sleep(2);



    }
    /**
     * Decodes replies to commands that used reset_async, by the same rule as handleStatusFrame,
     * for codes 95 and 63 (0x5F, 0x3F).
     */
    private void handleFrameStatus(byte[] buffer) {
        if (buffer == null) {
            return;
        }
        byte[]ar1 = new byte[buffer.length];
        System.arraycopy(buffer, 0, ar1, 0, buffer.length);
        if (ar1[2] == 95) {
            if (ar1[3] +5==ar1.length){
                if (ar1[4] ==0) {
                    if (ar1[5] == -1) {
                        commandCallback.callback(true, "");
                    } else {
                        commandCallback.callback( false,  "");
                    }
                }else {
                    commandCallback.callback( false,  "");
                }
            }else {
                commandCallback.callback( false,  "");
            }
        } else if (ar1[2] == 63) {
            if (ar1[3] +5==ar1.length){
                if (ar1[4] ==0) {
                    if (ar1[5] == -1) {
                        commandCallback.callback(true, "");
                    } else {
                        commandCallback.callback( false,  "");
                    }
                }else {
                    commandCallback.callback( false,  "");
                }
            }else {
                commandCallback.callback( false,  "");
            }
        }else {
            commandCallback.callback( false,  "");
        }


        SystemClock.sleep(2);
    }
    /*
    处理寻卡回应
     */
    private void handleRfidFrame(byte[] bytes) {

        // Decodes replies routed by reset(), for codes 92 and 60 (0x5C, 0x3C) with a matching
        // length and status zero. Byte 6 is a number, bytes 7 and 8 a two-byte field, and unsigned
        // byte 15 a data length that must equal the length byte minus 12; the data starts at byte
        // 16. With length byte 24, the data is bytes 16 to 27 and the checksum is byte 28 of a
        // 29-byte frame. Status 18 reports success with no data, and a length mismatch gives no
        // callback.
        if (bytes == null) {
            return;
        }
        byte[]ar1 = new byte[bytes.length];
        System.arraycopy(bytes, 0, ar1, 0, bytes.length);
        if (ar1[2] == 92) {
            if (ar1[3] +5==ar1.length){
                if (ar1[4] ==0) {
                    byte[] ar2=new byte[1];
                    System.arraycopy(ar1, 6, ar2, 0, 1);
                    // Byte 6 is converted by HexUtils.toInt and appended last in the result.
                    int Len=HexUtils.toInt(ar2,1);
                    byte[] ar3=new byte[2];
                    System.arraycopy(ar1, 7, ar3, 0,2 );
                    int iLen=ar1[15]<<24>>>24;
                    if (iLen !=0) {
                        if (iLen == (ar1[3] - 12)) {
                            byte[] ar4=new byte[iLen];
                            System.arraycopy(ar1, 16, ar4, 0,iLen );
                            byte[] ar5=new byte[2];
                            System.arraycopy(ar1, 13,ar5 , 0, 2);
                            // The data bytes come first, then bytes 7 and 8, both passed through
                            // hex text and HexUtils.hexToText, and then the byte 6 value.
                            rfidCallback.rfid_Callback( true ,  ""+  HexUtils.hexToText(HexUtils.toHex(ar4))+""+HexUtils.hexToText(HexUtils.toHex(ar3))+""+Len);
                        } else {
                            rfidCallback.rfid_Callback( false ,  "");
                        }
                    }else {
                        rfidCallback.rfid_Callback( false ,  "");
                    }
                } else if (ar1[4] ==18) {
                    rfidCallback.rfid_Callback( true ,  "");

                }else {
                    rfidCallback.rfid_Callback( false ,  "");
                }
            }
        }if (ar1[2] == 60) {
            if (ar1[3] +5==ar1.length){
                if (ar1[4] ==0) {
                    byte[] ar2=new byte[1];
                    System.arraycopy(ar1, 6, ar2, 0, 1);
                    int Len=HexUtils.toInt(ar2,1);
                    byte[] ar3=new byte[2];
                    System.arraycopy(ar1, 7, ar3, 0,2 );
                    int iLen=ar1[15]<<24>>>24;
                    if (iLen !=0) {
                        if (iLen == (ar1[3] - 12)) {
                            byte[] ar4=new byte[iLen];
                            System.arraycopy(ar1, 16, ar4, 0,iLen );
                            rfidCallback.rfid_Callback( true ,  ""+  HexUtils.hexToText(HexUtils.toHex(ar4))+""+HexUtils.hexToText(HexUtils.toHex(ar3))+""+Len);
                        } else {
                            rfidCallback.rfid_Callback( false ,  "");
                        }
                    }else {
                        rfidCallback.rfid_Callback( false ,  "");
                    }
                } else if (ar1[4] ==18) {
                    rfidCallback.rfid_Callback( true ,  "");

                }else {
                    rfidCallback.rfid_Callback( false ,  "");
                }
            }

        }
    }
    /**
     * Turns a status byte into text for failure messages; codes not listed fall through to the
     * default.
     */
    private String statusText(byte status) {

            switch (status) {
                case 0:
                    return "";
                case 1:
                    return "";
                case 2:
                    return "";
                case 18:
                    return "";
                case 22:
                    return "";
                case 23:
                    return "";
                default:
                    return "";
            }

    }
    /**
     * Used only for command code 18; codes outside 0 to 5 return null.
     */
    private String errorText(byte error) {
        switch (error) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 5:
                return "";
            default:
                return null;
        }
    }
    /**
     * Empty: command replies go to the static commandCallback, not to this instance.
     */
    @Override
    public void callback( boolean success ,  String message) {

    }

}
