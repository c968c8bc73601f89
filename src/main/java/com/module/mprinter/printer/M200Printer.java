/*
 * Uses the M110Printer protocol for a 72-byte-wide head, sending the missing row width as a
 * command before each image: a 480-pixel bitmap is 60 bytes, so 72 - 60 = 12 is sent, or 0 at full
 * width.
 */
package com.module.mprinter.printer;

import com.module.mprinter.bluetooth.BluetoothKit;
import com.module.mprinter.util.XNvUtil;

public class M200Printer extends M110Printer {

    public static final int MAX_PRINT_WIDTH = 72; //纸宽是mm
    public static final int MAX_PRINT_WIDTH_DOT = 576; //纸宽（打印头宽）对应的bit数

    //开始打印数量指令
    protected static final byte[] cmdSetCopies = new byte[] {0x1F, 0x11, 0x21};
    //终止打印指令
    protected static final byte[] cmdEndCopies = new byte[] {0x1F, 0x11, 0x22};

    @Override
    protected void sendPrintTask(PrintTask task) {
        byte[] imgRasterData = XNvUtil.img2Nv(task.bitmap, 127);
        //打印宽度不够，用空白补全
        if(task.bitmap.getWidth() / 8 < MAX_PRINT_WIDTH) {
            feedDots(MAX_PRINT_WIDTH - (task.bitmap.getWidth() / 8));
        } else {
            feedDots(0);
        }
        // More than one copy is sent once, framed by the copy start and end commands with the
        // count cast to a byte; an amount of 1 or less prints once.
        if(task.amount > 1) {
            BluetoothKit.send(cmdReset);
            BluetoothKit.send(cmdSetCopies, new byte[] {(byte)task.amount}, rasterHeader, imgRasterData, cmdEndCopies);
        } else {
            BluetoothKit.send(cmdReset, rasterHeader, imgRasterData);
        }
    }

    private void feedDots(int dots) {
        BluetoothKit.send(new byte[] {0x1F, 0x11, 0x24, (byte)(dots)});
    }

}
