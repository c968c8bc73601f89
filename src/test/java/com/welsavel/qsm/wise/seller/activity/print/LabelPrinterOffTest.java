/*
 * Calls LabelPrintConfirmActivity.printLabels directly, with no screen, to print one label and
 * check the message it returns for printers named M002 and YP1. setUp builds the Intent with a
 * single label in a Bundle and switches on only a printer with another name and address. MAC
 * therefore answers as off unless a test switches it on with Kept.printerOn. pair makes the
 * default Bluetooth adapter enabled and reports the device at MAC, with the given name, as its
 * only bonded device.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrintModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

import printer.standin.Kept;
import printer.standin.PrinterStandIn;

/** Label printers of the AM and YP1 SDKs: each print reaches the printer; one switched off is reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelPrinterOffTest {
    private static final String MAC = "DC:0D:30:00:00:08";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Intent labels = new Intent();

    @Before
    public void setUp() throws Exception {
        // Only the OTHER printer at a different address is on, so MAC stays off in every test that
        // does not switch it on.
        Kept.printerOn(tmp.newFolder(), "OTHER", "DC:0D:30:00:00:09");
        ArrayList<LabelPrintModel> list = new ArrayList<>();
        list.add(LabelPrintModel.objectFromData("{\"ProductName\":\"绿茶\",\"BarCode\":\"6901234567892\",\"ProductSalePrice\":\"10.5\",\"SelectCount\":1}"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("printModelArrayList", list);
        // The Bundle key and the printSize extra are what printLabels reads from the Intent.
        labels.putExtra("BUNDLE_LABEL_PRINT", bundle).putExtra("printSize", 4);
    }

    private static void pair(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The device is looked up by MAC, so the name set on it is the one the print path sees for
        // that address.
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName(name);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // The static baseContext is set to the application as part of pairing, before any print is
        // started.
        BaseActivity.baseContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pairedAMPrinterSwitchedOff() {
        // The device is bonded but its printer was never switched on, so connecting fails.
        pair("M002-OFF");

        assertEquals("连接打印机失败", LabelPrintConfirmActivity.printLabels(RuntimeEnvironment.getApplication(), "M002-OFF", MAC, labels));
    }

    @Test
    public void twoLabelPrintsInARowBothReachTheAMPrinter() throws Exception {
        // This printer is switched on at MAC after setUp, so the name and address below reach a
        // working printer.
        Kept.printerOn(tmp.newFolder(), "M002-TEST", MAC);
        pair("M002-TEST");
        // Each print writes its next numbered image, -1.png and then -2.png, so each round checks
        // its own file and proves that both prints arrived.
        for (int n = 1; n <= 2; n++) {
            assertEquals("打印成功", LabelPrintConfirmActivity.printLabels(RuntimeEnvironment.getApplication(), "M002-TEST", MAC, labels));
            assertEquals("6901234567892", Kept.barcodeIn(PrinterStandIn.file(MAC, "-" + n + ".png")));
        }
    }

    @Test
    public void yp1PrinterSwitchedOff() {
        // There is no pairing here and nothing is on at MAC, so the YP1 path reports the same
        // connection failure.
        assertEquals("连接打印机失败", LabelPrintConfirmActivity.printLabels(RuntimeEnvironment.getApplication(), "YP1-OFF", MAC, labels));
    }
}
