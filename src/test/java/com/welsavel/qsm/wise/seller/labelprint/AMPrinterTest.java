/*
 * Prints a name, price and barcode label through AMPrinter and reads the barcode back from the
 * printed image file. The printer is registered with Kept.printerOn and is also bonded on the
 * Bluetooth adapter's shadow. The test runs on a bare Application with native graphics so the
 * label can be drawn. The steps follow a fixed order: register, pair, set
 * BaseActivity.baseContext, init, open by name, then print.
 */
package com.welsavel.qsm.wise.seller.labelprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.welsavel.qsm.app.core.activity.BaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import printer.standin.Kept;
import printer.standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AMPrinterTest {
    /**
     * One address is used to register the printer, to pair the device and to name the output file.
     */
    private static final String MAC = "DC:0D:30:00:00:06";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void namePriceLabelPrintsOnThePairedPrinter() throws Exception {
        Kept.printerOn(tmp.newFolder(), "M002-TEST", MAC);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Enabling the adapter, naming the device and bonding it lets a lookup by the name
        // M002-TEST find the printer.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("M002-TEST");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // No activity starts in this test, so the static context AMPrinter reaches through
        // BaseActivity is set by hand before init.
        BaseActivity.baseContext = RuntimeEnvironment.getApplication();
        Map<String, String> label = new LinkedHashMap<>();
        label.put("NAME", "Green Tea 500g");
        label.put("PRICE", "$ 12.50");
        label.put("BARCODE", "6901234567892");

        AMPrinter.init();
        AMPrinter.openPrinter("M002-TEST");
        // The success message must come back, and the barcode read from the file named by MAC and
        // -1.png must equal the label's BARCODE.
        assertEquals("打印成功", AMPrinter.printResources(4, label, 1, MAC));
        assertEquals("6901234567892", Kept.barcodeIn(PrinterStandIn.file(MAC, "-1.png")));
    }
}
