package com.welsavel.qsm.wise.seller.labelprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import printer.standin.Kept;
import printer.standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JCPrinterTest {
    private static final String MAC = "DC:0D:30:00:00:05";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Key-value content of one label, keyed NAME, PRICE and BARCODE. BARCODE is the value the test
     * decodes back from the printed image.
     */
    private static Map<String, String> label() {
        Map<String, String> label = new HashMap<>();
        label.put("NAME", "Green Tea 500g");
        label.put("PRICE", "$ 12.50");
        label.put("BARCODE", "6901234567892");
        return label;
    }

    @Test
    public void namePriceLabelPrintsOnTheOpenedPrinter() throws Exception {
        Kept.printerOn(tmp.newFolder(), "B11-12345678", MAC);
        JCPrinter.openPrinter("B11", null);

        // The call passes 4 as the first argument, a count of 1 and the "B11" prefix used to open
        // the printer.
        assertEquals("打印成功", JCPrinter.printResources(4, label(), null, 1, "B11"));
        assertEquals("6901234567892", Kept.barcodeIn(PrinterStandIn.file(MAC, "-1.png")));
        // a short receipt goes out as one job, and its result is the commit's
        assertTrue(JCPrinter.printTemplate(new ArrayList<>(List.of("Green Tea 500g x1")), null, 80, true));
    }

    @Test
    public void printWithNoPrinterOpenFails() throws Exception {
        Kept.printerOn(tmp.newFolder(), "B11-12345678", MAC);
        // Closes any printer that is still open, so the print below runs with none open.
        JCPrinter.getLPAPIInstance().closePrinter();

        assertEquals("打印失败", JCPrinter.printResources(4, label(), null, 1, "B11"));
    }
}
