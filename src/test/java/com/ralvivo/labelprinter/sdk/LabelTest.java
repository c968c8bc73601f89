/*
 * Robolectric test of MalibYpSdkApi. It connects to the printer set up by Kept.printerOn, draws
 * two text lines and a barcode on a 40 by 30 label, and commits it. It then expects Kept.barcodeIn
 * to read the barcode digits back from the file that PrinterStandIn.file names for the MAC.
 */
package com.ralvivo.labelprinter.sdk;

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
import org.robolectric.annotation.GraphicsMode;

import printer.standin.Kept;
import printer.standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelTest {
    private static final String MAC = "DC:0D:30:00:00:04";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void renderedLabelReachesPrinterWithItsBarcode() throws Exception {
        Kept.printerOn(tmp.newFolder(), "YP-1", MAC);
        MalibYpSdkApi sdk = MalibYpSdkApi.getInstance(RuntimeEnvironment.getApplication());
        // connect and commit report their result as a boolean, so the test asserts both instead of
        // waiting on a listener.
        assertTrue(sdk.connect(MAC));

        Label label = sdk.start(40, 30, 0);
        label.drawText(new Text(2, 0, 36, 5, "Green Tea 500g"));
        label.drawText(new Text(2, 5, 36, 5, "$ 12.50"));
        Barcode barcode = new Barcode(2, 12, 36, 15, "6901234567892");
        barcode.size = 2.2F;
        label.drawBarcode(barcode);
        assertTrue(sdk.commit(label));

        assertEquals("6901234567892", Kept.barcodeIn(PrinterStandIn.file(MAC, "-1.png")));
    }
}
