/*
 * Checks label printing end to end through PrinterKit. Each test prepares a printer with
 * Kept.printerOn, connects by MAC and records the connection callbacks in events. The first test
 * prints a 40 x 30 mm label and reads the barcode back from the printed image. The second connects
 * to an address other than the prepared one and expects only a failure.
 */
package com.module.mprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.module.mprinter.geometry.Orientation;
import com.module.mprinter.geometry.ScaleUnit;
import com.module.mprinter.job.Job;
import com.module.mprinter.param.BarcodeParam;
import com.module.mprinter.param.TextParam;
import com.module.mprinter.zxing.BarcodeType;
import com.welsavel.qsm.wise.seller.labelprint.AMPrinter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import printer.standin.Kept;
import printer.standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterKitTest {
    private static final String MAC = "DC:0D:30:00:00:02";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Callback names in arrival order; the tests assert on the last entry, so order matters.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Registers a listener that logs each state change before connecting, so the connect's own
     * callbacks are caught.
     */
    private void connect(String mac) {
        PrinterKit.init(RuntimeEnvironment.getApplication());
        PrinterKit.subscribePrinterConnectStateListener(new PrinterKit.OnPrinterConnectStateChangeListener() {
            public void onPrinterConnected() { events.add("connected"); }
            public void onPrinterDisconnected(boolean byUser) { events.add("disconnected"); }
            public void onPrinterConnecting() { events.add("connecting"); }
            public void onPrinterConnectionFailed() { events.add("failed"); }
        });
        PrinterKit.connect("M002-TEST", mac);
    }

    @Test
    public void labelJobReachesPrinterAsRasterWithItsBarcode() throws Exception {
        Kept.printerOn(tmp.newFolder(), "M002-TEST", MAC);
        connect(MAC);
        assertTrue(events.contains("connected"));

        // The box coordinates below are in the job's millimetre units and stay inside the 40 by 30
        // label.
        Job job = PrinterKit.startJob(40, 30, ScaleUnit.mm, Orientation.Deg0);
        job.drawText(new TextParam(2, 2, 38, 6, "Green Tea 500g", 3));
        job.drawText(new TextParam(2, 7, 38, 11, "$ 12.50", 3));
        BarcodeParam code = new BarcodeParam(2, 13, 38, 28, "6901234567892", BarcodeType.Code128);
        code.textSize = 2;
        job.drawBarcode(code);
        PrinterKit.commitJob(job, 1);

        // The code decoded from the image with suffix -1.png must equal the one drawn, so the
        // barcode survived rendering.
        assertEquals("6901234567892", Kept.barcodeIn(PrinterStandIn.file(MAC, "-1.png")));

        // Closing through AMPrinter must reach the PrinterKit listener as a disconnect, recorded
        // as the last event.
        AMPrinter.close();
        assertEquals("disconnected", events.get(events.size() - 1));
    }

    @Test
    public void connectingToAPrinterThatIsOffFails() throws Exception {
        Kept.printerOn(tmp.newFolder(), "M002-TEST", MAC);
        // The address differs from the one given to printerOn, so the connect must end in failed
        // and never in connected.
        connect("DC:0D:30:00:00:09");
        assertEquals("failed", events.get(events.size() - 1));
        assertFalse(events.contains("connected"));
    }
}
