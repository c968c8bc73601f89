/*
 * Prints a name, price and barcode label with YP1Printer on a printer registered under MAC, after
 * connecting MalibYpSdkApi to that address. It checks the returned message and the barcode decoded
 * from the printed image file. The test runs on a bare Application with native graphics so the
 * label can be drawn.
 */
package com.welsavel.qsm.wise.seller.labelprint;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ralvivo.labelprinter.sdk.MalibYpSdkApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashMap;
import java.util.Map;

import printer.standin.Kept;
import printer.standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YP1PrinterTest {
    private static final String MAC = "DC:0D:30:00:00:07";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void namePriceLabelPrintsOnTheConnectedPrinter() throws Exception {
        Kept.printerOn(tmp.newFolder(), "YP1-TEST", MAC);
        Map<String, String> label = new LinkedHashMap<>();
        label.put("NAME", "Green Tea 500g");
        label.put("PRICE", "$ 12.50");
        label.put("BARCODE", "6901234567892");

        // The connection is made first through the SDK singleton for the application context,
        // since printResources is handed an empty string rather than an address.
        MalibYpSdkApi.getInstance(RuntimeEnvironment.getApplication()).connect(MAC);
        assertEquals("打印成功", YP1Printer.printResources(4, label, 1, "", false));
        // The -1.png file named after MAC holds the printed image, and its barcode must equal the
        // label's.
        assertEquals("6901234567892", Kept.barcodeIn(PrinterStandIn.file(MAC, "-1.png")));
    }
}
