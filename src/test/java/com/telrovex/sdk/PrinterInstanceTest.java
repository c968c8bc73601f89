/*
 * Robolectric tests of PrinterInstance, which sends raw command bytes. The first test builds a
 * label from a barcode command and two text lines and checks the bytes sent with Kept.bytesHold.
 * The second checks the code a send returns when nothing is connected. Both reach the printer
 * through the static getPrinterInstance, getConnectDevice and mPrinter.
 */
package com.telrovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;

import printer.standin.Kept;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterInstanceTest {
    private static final String MAC = "DC:0D:30:00:00:03";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void labelCommandsHoldNamePriceAndBarcode() throws Exception {
        Kept.printerOn(tmp.newFolder(), "PT-60", MAC);
        PrinterInstance printer = PrinterInstance.getPrinterInstance(RuntimeEnvironment.getApplication());
        assertTrue(PrinterInstance.getConnectDevice().connect(MAC));

        printer.setPageType(2);
        // The expected bytes start with 0x1D 0x6B, the type byte 73 and a length of 15. That
        // length is the 13 digits plus the two bytes {B, so printCode is expected to put {B before
        // the data.
        printer.printCode((byte) 73, 2, 60, 2, "6901234567892");
        printer.printText("  雪花啤酒/500ml");
        printer.printText("  $ 6.50/瓶");
        // A single 0x0C byte, sent straight through mPrinter and not through a print method.
        PrinterInstance.mPrinter.sendBytesData(new byte[]{0x0C});

        // Each check looks for the text followed by a newline and encoded in GBK, so printText
        // must end each line with a newline and use that charset. The leading blanks lie outside
        // the checked bytes.
        Charset gbk = Charset.forName("GBK");
        assertTrue(Kept.bytesHold(MAC, new byte[]{0x1D, 0x6B, 73, 15, '{', 'B', '6', '9', '0', '1'}));
        assertTrue(Kept.bytesHold(MAC, "雪花啤酒/500ml\n".getBytes(gbk)));
        assertTrue(Kept.bytesHold(MAC, "$ 6.50/瓶\n".getBytes(gbk)));
    }

    @Test
    public void sendingWithNoPrinterConnectedFails() {
        PrinterInstance.getPrinterInstance(RuntimeEnvironment.getApplication());
        // Disconnects first so that no connection from the other test is left, then expects -3
        // from the send.
        PrinterInstance.getConnectDevice().disconnect();
        assertEquals(-3, PrinterInstance.mPrinter.sendBytesData(new byte[]{0x1B, 0x40}));
    }
}
