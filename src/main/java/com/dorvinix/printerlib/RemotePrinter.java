/*
 * Wraps one PrinterChannel for a printer reached through a given transport type and address, and
 * forwards open, send, receive, status, cache and close calls to it. The constructor stores the
 * transport and address and builds a thermal channel through initChannel. open asks the printer
 * for its type code and records the matching VAR.PrinterType, closing the channel when the code is
 * not one it accepts. Static helpers turn images, JSON or HTML into print data without an
 * instance; image conversion builds a throwaway channel for that purpose.
 */
package com.dorvinix.printerlib;

import android.graphics.Bitmap;

import com.dorvinix.printerlib.converter.HtmlConverter;
import com.dorvinix.printerlib.converter.JsonConverter;
import com.dorvinix.printerlib.rfid.Dot24Printer;
import com.dorvinix.printerlib.rfid.Dot9Printer;
import com.dorvinix.printerlib.rfid.PrinterChannel;
import com.dorvinix.printerlib.rfid.ThermalPrinter;
import com.dorvinix.printerlib.util.DebugLog;
import com.dorvinix.printerlib.util.PrinterFlags;
import com.dorvinix.printerlib.util.WifiPrinterIPUtil;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class RemotePrinter
{
    /**
     * Set by the constructor and replaced only by initChannel. Most instance methods return false
     * or -1 while it is null, but open, recvData and getPrinterModel expect it to be set.
     */
    private PrinterChannel channel = null;
    /**
     * Starts as PT_THERMAL; a successful open overwrites it with the type the printer reports.
     */
    private VAR.PrinterType printerType = VAR.PrinterType.PT_THERMAL;
    
    
    /**
     * Both defaults are overwritten by the constructor before initChannel reads them.
     */
    private VAR.TransType transType = VAR.TransType.TRANS_WIFI;
    private String address = "192.168.43.250:9100";
    
    public RemotePrinter(VAR.TransType transType, String address)
    {
        this.transType = transType;
        this.address = address;
        
        // Runs only after the fields are assigned, because the new channel is built from transType
        // and address.
        initChannel(printerType);
    }
    
    /**
     * Uses a fresh channel of the requested type, unrelated to any open connection; returns null
     * for a type createPrinterChannel does not handle.
     */
    public static byte[] ConvertImage(VAR.PrinterType type, Bitmap bitData)
    {
        PrinterChannel channel = createPrinterChannel(type);
        byte[] result = null;
    
        if (channel != null)
        {
            result = channel.convert(bitData);
        }
    
        return result;
    }
    
    public static byte[] ConvertImage(VAR.PrinterType type, String imgPath)
    {
        PrinterChannel channel = createPrinterChannel(type);
        byte[] result = null;
        
        if (channel != null)
        {
            result = channel.convert(imgPath);
        }
        
        return result;
    }
    
    /**
     * Delegates to the shared JsonConverter instance; JSON and IO errors propagate to the caller.
     */
    public static byte[] JSON2PrintData(String json)
            throws JSONException, IOException
    {
        JsonConverter convert = JsonConverter.getInstance();
        
        return convert.convert(json);
    }
    
    private void clearChannel()
    {
        channel = null;
    }
    
    /**
     * Keeps the current channel when it already has the requested class, and otherwise builds a
     * new one from transType and address. printerType is updated even when false is returned for
     * an unhandled type.
     */
    private boolean initChannel(VAR.PrinterType type)
    {
        boolean result = true;
        printerType = type;
        
        switch (type)
        {
            case PT_DOT24:
                if (false == (channel instanceof Dot24Printer))
                {
                    channel = null;
                    channel = new Dot24Printer(transType, address);
                }

                break;
            case PT_THERMAL:
                if (false == (channel instanceof ThermalPrinter))
                {
                    channel = null;
                    channel = new ThermalPrinter(transType, address);
                }

                break;
            case PT_DOT9:
                if (false == (channel instanceof Dot9Printer))
                {
                    channel = null;
                    channel = new Dot9Printer(transType, address);
                }
                else
                {
                    result = false;
                }
                break;
            default:
                result = false;
                break;
        }
        
        return result;
    }
    
    /**
     * Every channel here gets WIFI transport and a fixed address, because it serves only for
     * conversion in ConvertImage.
     */
    private static PrinterChannel createPrinterChannel(VAR.PrinterType type)
    {
        PrinterChannel channel = null;
    
        switch (type)
        {
            case PT_DOT24:
                channel = new Dot24Printer(VAR.TransType.TRANS_WIFI, "192.168.43.250:9100");
                break;
            case PT_THERMAL:
                channel = new ThermalPrinter(VAR.TransType.TRANS_WIFI, "192.168.43.250:9100");
                break;
            case PT_DOT9:
                channel = new Dot9Printer(VAR.TransType.TRANS_WIFI, "192.168.43.250:9100");
                break;
            default:
                break;
        }
        
        return channel;
    }
    
    
    public static void cancelGetWifiPrinterIP()
    {
        WifiPrinterIPUtil.getInstance().cancel();
    }
    
    /**
     * Both this method and cancelGetWifiPrinterIP use the single WifiPrinterIPUtil instance, so
     * cancel acts on the same object that ran the search; results go to refleshHandler.
     */
    public static void getWifiPrinterIP(int timeout,
            WifiPrinterIPUtil.RefleshHandler refleshHandler)
    {
        WifiPrinterIPUtil.getInstance()
                .search(timeout, refleshHandler);
    }
    
    public static byte[] html2PrintData(String html)
            throws XmlPullParserException, IOException
    {
        HtmlConverter convert = HtmlConverter.getInstance();
        
        return convert.convert(html);
    }
    
    public boolean cleanPrinterCache()
    {
        boolean result = false;
    
        if (channel != null)
        {
            result = channel.clearCache();
        }
    
        return result;
    }
    
    public boolean close()
    {
        boolean result = false;
        
        if (channel != null)
        {
            result = channel.close();
        }
        
        return result;
    }
    
    public boolean continueSendData()
    {
        if (null == channel)
            return false;
        return channel.continueSend();
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        clearChannel();
        super.finalize();
    }
    
    public boolean finishSendData()
    {
        if (null == channel)
            return false;
        return channel.finishSend();
    }
    
    /**
     * Comes from PrinterErrors through a static call, not from this instance's channel.
     */
    public int getLastErrorCode()
    {
        return PrinterErrors.getLastErrorCode();
    }
    
    public String getPrinterModel()
    {
        // Relies on the channel created in the constructor.
        return channel.getModel();
    }
    
    /**
     * Decodes only the first byte of the channel's status; returns null when there is no channel
     * or the channel returned null.
     */
    public PrinterStatusInfo getPrinterStatus()
    {
        PrinterStatusInfo statusInfo = null;
        if (channel != null)
        {
            byte[] status = channel.getStatus();
            if (status != null)
            {
                statusInfo = PackageCodec.parseStatus(status[0]);
            }
        }
        return statusInfo;
    }
    
    public VAR.PrinterType getPrinterType()
    {
        return printerType;
    }
    
    public boolean isConnected()
    {
        boolean result = false;
        
        if (channel != null)
        {
            result = channel.isConnected();
        }

        return result;
    }
    
    /**
     * Opens the channel, then reads the type code with readTypeCode in package mode or
     * readTypeCodeAlt otherwise. Codes 0 to 2 select the enum value at that ordinal, and codes 4
     * and 5 both select ordinal 3, so code 5 gives values()[3]. Any other code, including 3 and
     * negative values, closes the channel, records an error and makes the result false.
     */
    public boolean open(boolean isPackageMode)
    {
        boolean result;
        
        result = channel.open(isPackageMode);
        if (result)
        {
            int type = -1;
            if (isPackageMode)
            {
                type = channel.readTypeCode();
            }
            else
            {
                type = channel.readTypeCodeAlt();
            }

            if (type >= 0 && type <= 2 || type == 4 || type == 5)
            {
                // type codes 4 and 5 both map to the fourth printer type
                if(type == 4 || type == 5)
                {
                    type = 3;
                }
                printerType = VAR.PrinterType.values()[type];
                // A shared static flag, not per instance.
                PrinterFlags.opened = true;
                DebugLog.info("-----Remote--open", "获取类型成功");
            }
            else
            {
                result = false;
                channel.close();

                DebugLog.info("----Remote--open", "获取类型失败");
                PrinterErrors.record("获取打印机类型失败");
            }
        }
        return result;
    }

    public int recvData(byte[] data)
    {
        return channel.receive(data);
    }
    
    /**
     * Returns -1 without a channel or data; otherwise returns whatever channel.write returns.
     */
    public int sendData(byte[] data)
    {
        if (channel == null || data == null)
        {
            return -1;
        }
        return channel.write(data, 64 * 8, 0);
    }
    
    public boolean startSendData()
    {
        if (null == channel)
            return false;
        return channel.startSend();
    }
}
