/*
 * Prints a settlement from its detail screen through the Bluetooth printer list and checks what
 * reached the printer. setUp makes an AppDriver and enables the default Bluetooth adapter's shadow
 * before any screen looks for printers. The test adds one settlement to the server and opens it
 * from the list. It then goes to print preview, waits for the print image and picks the first
 * listed device. Last, it reads the printed content back with Kept.barcodeIn.
 */
package com.welsavel.qsm.wise.seller.money.clearance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.print.BluetoothActivity;
import com.welsavel.qsm.wise.seller.activity.print.PrintPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import printer.standin.Kept;
import printer.standin.PrinterStandIn;

/** Printing a settlement from its detail screen on the printer stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClearancePrintTest {
    /**
     * One address both registers the printer and names the file its output is read from.
     */
    private static final String MAC = "DC:0D:30:00:00:31";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aSettlementPrintsOnTheChosenPrinter() throws Exception {
        // The folder comes from the TemporaryFolder rule, so it is removed after the test.
        Kept.printerOn(tmp.newFolder(), "MPT-II", MAC);
        JsonArray wos = new JsonArray();
        // The record is added with empty upbilldetail and downbilldetail lists, so the printout
        // has a header and a total but no bill lines.
        wos.add(JsonParser.parseString("{woid:'w-1',wono:'HX001',wotype:'1',wotypestr:'预收冲应收',clientname:'张三装修',suppliername:'',"
                + "saleamt:80,wodatestr:'2024-01-02',wodatesdf:'2024-01-02',branchname:'总店',wousername:'王店长',woremark:'',writeback:'0',ContactId:'c-shop',"
                + "upbilldetail:[],downbilldetail:[]}"));
        app.server.db().add("WriteOffs", wos);
        ClearanceListActivity list = ClearanceTest.startAtList(app);
        app.waitUntil("the settlement", () -> list.listData.stream().anyMatch(r -> "HX001".equals(r.get("wono"))), 10000);
        // With one settlement in the data, the last entry of listData is taken as its row.
        int row = list.listData.size() - 1;
        list.listView.performItemClick(null, row, row);
        ClearanceDetailActivity detail = app.followTo(ClearanceDetailActivity.class, 10000);
        // The settlement number appearing in wo_no marks the detail reply as loaded before
        // printing is requested.
        app.waitUntil("its detail", () -> "HX001".equals(((FormEditText) detail.findViewById(R.id.wo_no)).getText()), 10000);
        app.click(R.id.btnRightFirst);
        PrintPreviewActivity preview = app.followTo(PrintPreviewActivity.class, 10000);
        // An instance of the preview's inner bridge class is made here only to poll whether the
        // print image is ready.
        PrintPreviewActivity.SysClientJsImpl page = preview.new SysClientJsImpl();
        app.waitUntil("the print image", () -> !page.getPrintImage().isEmpty(), 10000);
        app.click(R.id.btn_print);
        BluetoothActivity printers = app.followTo(BluetoothActivity.class, 10000);
        // The first row of the device list is chosen, which starts the print.
        shadowOf((ListView) printers.findViewById(R.id.lv_bluetooth_devices)).performItemClick(0);
        // String.valueOf turns a missing toast into the text null, so the check stays false
        // instead of throwing until the success toast shows.
        app.waitUntil("the print", () -> "打印成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 15000);
        String printed = Kept.barcodeIn(PrinterStandIn.file(MAC, "-1.png"));
        // The decoded content must hold the number and client on one line and the total of 80 on
        // the next; it is shown as the message on failure.
        assertTrue(printed, printed.contains("核销单 HX001 张三装修\n合计 80"));
    }
}
