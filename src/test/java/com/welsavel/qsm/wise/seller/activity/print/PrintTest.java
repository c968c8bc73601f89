/*
 * Drives the app's print screens end to end under Robolectric with native graphics, then checks
 * what reached each printer through the files that PrinterStandIn.file names by MAC and suffix.
 * Before each test the AppDriver signs in and the default Bluetooth adapter is enabled, and after
 * each test the driver is stopped. Each test turns printers on with Kept.printerOn in a fresh
 * temporary folder, and some also list several printers in the printer.standin.devices property.
 * Background work is waited on with await or app.waitUntil. Results are read from the server's
 * JSON database, from barcodes decoded out of printed PNGs, or from GBK text in .bin files.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.service.LabelPrintService;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.activity.main.MenuJobsTest;
import com.welsavel.qsm.wise.seller.h5.YYWebView;
import com.welsavel.qsm.wise.seller.labelprint.JCPrinter;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrintModel;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import printer.standin.Kept;
import printer.standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintTest {
    /**
     * MAC of the printer that each test turns on and expects output from. Tests with a second
     * printer give it another MAC, so output sent to the wrong printer lands in a different file.
     */
    private static final String MAC = "DC:0D:30:00:00:21";
    /**
     * Gives each test new folders for Kept.printerOn, removed when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Every test starts signed in, because later steps post to this driver's server and read
        // its db. The adapter is enabled so that the print screens see Bluetooth as on.
        app = new AppDriver();
        app.signIn("13800000001", "shop123456");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        // Stops this test's driver, so the next setUp begins with a new one.
        app.stop();
    }

    /**
     * Polls up to 1000 times, each time sleeping 20 ms and then idling the main looper, so it
     * gives up after about 20 seconds without failing; the caller's next assertion reports a
     * timeout. Idling is needed because Robolectric's paused main looper runs posted callbacks
     * only when told to.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Linear search of the server db's Bills array for a matching BillId. It returns null when no
     * bill has that id.
     */
    private JsonObject bill(String id) {
        for (var b : app.server.db().getAsJsonArray("Bills")) {
            if (id.equals(b.getAsJsonObject().get("BillId").getAsString())) return b.getAsJsonObject();
        }
        return null;
    }

    /**
     * Opens LabelPrintConfirmActivity for one product with SelectCount 2. The list travels as a
     * serializable ArrayList inside a Bundle under BUNDLE_LABEL_PRINT, together with printType 1.
     */
    private Intent labels() {
        LabelPrintModel model = LabelPrintModel.objectFromData("{\"ProductName\":\"绿茶\",\"ProductCode\":\"SP0001\","
                + "\"BarCode\":\"6901234567892\",\"ProductSalePrice\":\"10.5\",\"ProductUnitName\":\"瓶\",\"SelectCount\":2}");
        ArrayList<LabelPrintModel> list = new ArrayList<>();
        list.add(model);
        Bundle bundle = new Bundle();
        bundle.putSerializable("printModelArrayList", list);
        return new Intent(RuntimeEnvironment.getApplication(), LabelPrintConfirmActivity.class)
                .putExtra("printType", 1).putExtra("BUNDLE_LABEL_PRINT", bundle);
    }

    @Test
    public void aSaleBillPrintsAt80mmOnTheChosenPrinterAndIsMarkedPrinted() throws Exception {
        Kept.printerOn(tmp.newFolder(), "MPT-II", MAC);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PrintPreviewTDActivity.class)
                .putExtra("BusiId", "b-1").putExtra("BusiNo", "XS20240001").putExtra("Type", "1").putExtra("WidthType", "78");
        PrintPreviewTDActivity preview = Robolectric.buildActivity(PrintPreviewTDActivity.class, in).setup().get();
        // SysClientJsImpl is an inner class, so it is created against this preview. Waiting for a
        // non-empty print image keeps the click from running before the bill is rendered.
        PrintPreviewTDActivity.SysClientJsImpl page = preview.new SysClientJsImpl();
        await(() -> !page.getPrintImage().isEmpty());
        preview.findViewById(R.id.btn_print).performClick();

        // no printer set for the bill: the printer choice lists the printer that is on
        Intent choice = shadowOf(preview).getNextStartedActivity();
        assertEquals(BluetoothActivity.class.getName(), choice.getComponent().getClassName());
        BluetoothActivity bluetooth = Robolectric.buildActivity(BluetoothActivity.class, choice).setup().get();
        ListView devices = bluetooth.findViewById(R.id.lv_bluetooth_devices);
        // Row 0 is expected to be the one printer turned on above.
        shadowOf(devices).performItemClick(0);
        // The PNG is read only after the server marks the bill printed, which is also what the
        // final assertion rechecks.
        await(() -> "1".equals(bill("b-1").get("IsPrint").getAsString()));

        File png = PrinterStandIn.file(MAC, "-1.png");
        String printed = Kept.barcodeIn(png);
        assertTrue(printed, printed.startsWith("Ticket80\n销售单 XS20240001"));
        assertTrue(printed, printed.contains(" x4 @15\n") && printed.contains("合计 359"));
        assertEquals(576, ImageIO.read(png).getWidth());
        assertEquals("1", bill("b-1").get("IsPrint").getAsString());
    }

    /**
     * A printer saved for BusiType 0 through SavePrintSetting gets the labels without a printer
     * choice. After 57mm and the product-number option are chosen, the GBK text sent must hold
     * SP0001 twice, must not hold the barcode digits, and must hold the name line and the price
     * formatted as 10.50 per unit.
     */
    @Test
    public void productLabelsPrintWithNamePriceAndTheChosenCodeOnTheDefaultPrinter() throws Exception {
        Kept.printerOn(tmp.newFolder(), "PT-60", MAC);
        app.post("User/Print/SavePrintSetting", "{\"BusiType\":\"0\",\"PrintIP\":\"" + MAC + "\",\"PrintName\":\"PT-60\"}");
        LabelPrintConfirmActivity confirm = Robolectric.buildActivity(LabelPrintConfirmActivity.class, labels()).setup().get();
        // 57mm paper, product code (not barcode) printed as the code
        confirm.findViewById(R.id.ll_print_size).performClick();
        // Robolectric does not pass results between separately built activities. So the launched
        // intent is taken here, the chooser is built from it, and its result is handed back with
        // receiveResult.
        Intent size = shadowOf(confirm).getNextStartedActivityForResult().intent;
        ChooseLabelPrintSizeActivity sizes = Robolectric.buildActivity(ChooseLabelPrintSizeActivity.class, size).setup().get();
        sizes.findViewById(R.id.ll_57mm).performClick();
        shadowOf(confirm).receiveResult(size, shadowOf(sizes).getResultCode(), shadowOf(sizes).getResultIntent());
        confirm.findViewById(R.id.ll_print_type).performClick();
        Intent type = shadowOf(confirm).getNextStartedActivityForResult().intent;
        ChooseLabelPrintTypeActivity types = Robolectric.buildActivity(ChooseLabelPrintTypeActivity.class, type).setup().get();
        types.findViewById(R.id.ll_productNumber).performClick();
        shadowOf(confirm).receiveResult(type, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());

        confirm.findViewById(R.id.btn_label_print).performClick();
        // A one-element array lets the lambda keep what it polled. getNextStartedService removes
        // the intent from the queue, so the first non-null value must be stored.
        Intent[] service = new Intent[1];
        await(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(LabelPrintService.class.getName(), service[0].getComponent().getClassName());
        // Robolectric only records the started service. It is built from that intent and its
        // command is run by hand with start id 1.
        Robolectric.buildIntentService(LabelPrintService.class, service[0]).create().startCommand(0, 1);
        File bin = PrinterStandIn.file(MAC, ".bin");
        // Waits until the output holds two form feeds, which the test pairs with the model's
        // SelectCount of 2.
        await(() -> new String(read(bin), Charset.forName("GBK")).chars().filter(c -> c == '\f').count() == 2);

        String sent = new String(read(bin), Charset.forName("GBK"));
        // Three parts from split means SP0001 occurs twice, with text after its last occurrence.
        assertEquals(3, sent.split("SP0001").length);
        assertFalse(sent.contains("6901234567892"));
        assertTrue(sent.contains("  绿茶\n") && sent.contains(" $ 10.50/瓶\n"));
    }

    /**
     * Two printers are listed, MPT-II at receipt and PT-60 at MAC. The bill goes straight to
     * receipt because PrintIP and DeviceName are in the intent. The labels printed afterwards go
     * to the PT-60 saved for BusiType 0, and the receipt printer's output must not contain the
     * product name.
     */
    @Test
    public void labelsAfterABillPrintGoToTheChosenLabelPrinter() throws Exception {
        String receipt = "DC:0D:30:00:00:22";
        Kept.printerOn(tmp.newFolder(), "PT-60", MAC);
        System.setProperty("printer.standin.devices", "MPT-II@" + receipt + ",PT-60@" + MAC);
        // the bill goes straight to the receipt printer set for it
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PrintPreviewTDActivity.class).putExtra("BusiId", "b-1")
                .putExtra("BusiNo", "XS20240001").putExtra("Type", "1").putExtra("PrintIP", receipt).putExtra("DeviceName", "MPT-II");
        PrintPreviewTDActivity preview = Robolectric.buildActivity(PrintPreviewTDActivity.class, in).setup().get();
        PrintPreviewTDActivity.SysClientJsImpl page = preview.new SysClientJsImpl();
        await(() -> !page.getPrintImage().isEmpty());
        preview.findViewById(R.id.btn_print).performClick();
        // The preview only starts PrintImmediately110Activity; building and setting it up is what
        // runs the bill print.
        Robolectric.buildActivity(PrintImmediately110Activity.class, shadowOf(preview).getNextStartedActivity()).setup();
        await(() -> "1".equals(bill("b-1").get("IsPrint").getAsString()));

        app.post("User/Print/SavePrintSetting", "{\"BusiType\":\"0\",\"PrintIP\":\"" + MAC + "\",\"PrintName\":\"PT-60\"}");
        LabelPrintConfirmActivity confirm = Robolectric.buildActivity(LabelPrintConfirmActivity.class, labels()).setup().get();
        confirm.findViewById(R.id.btn_label_print).performClick();
        Intent[] service = new Intent[1];
        await(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        Robolectric.buildIntentService(LabelPrintService.class, service[0]).create().startCommand(0, 1);
        // The file is read again on every poll, because read yields an empty array while the file
        // does not yet exist.
        await(() -> new String(read(PrinterStandIn.file(MAC, ".bin")), Charset.forName("GBK")).contains("  绿茶\n"));
        assertTrue(new String(read(PrinterStandIn.file(MAC, ".bin")), Charset.forName("GBK")).contains("  绿茶\n"));
        // A missing receipt file reads as empty, so this check also holds when that printer got
        // nothing.
        assertFalse(new String(read(PrinterStandIn.file(receipt, ".bin")), Charset.forName("GBK")).contains("绿茶"));
    }

    /**
     * From the start: the product list opened from the stock page asks for labels of a drill (2 of it) and a
     * tape (1), and the 30×20 名称/价格/条码 label of the JC printers is chosen.
     */
    private LabelPrintConfirmActivity labelsFromTheProductList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.launch();
        app.logIn("13800000001", "shop123456");
        app.followTo(MainWithFragmentsActivity.class, 15000);
        app.click(R.id.bottom_btn_22);
        MenuJobsTest.tap(app, "商品");
        app.followTo(H5WebActivity.class, 10000);
        // Fetches the ProductJsImpl JavaScript bridge registered on the first child WebView of the
        // YYWebView instance. printLabel then receives a JS-style array with unquoted keys and
        // single-quoted values, the way the page passes it.
        Object page = shadowOf((android.webkit.WebView) YYWebView.getInstance(RuntimeEnvironment.getApplication()).getChildAt(0))
                .getJavascriptInterface("ProductJsImpl");
        java.lang.reflect.Method printLabel = page.getClass().getMethod("printLabel", String.class);
        printLabel.setAccessible(true); // the bridge's class is the page's, not public
        printLabel.invoke(page, "[{ProductName:'电钻',BarCode:'6901234567908',"
                + "ProductSalePrice:'299',ProductUnitName:'台',SelectCount:2},{ProductName:'卷尺',BarCode:'6901234567915',ProductSalePrice:'20',ProductUnitName:'个',SelectCount:1}]");
        LabelPrintConfirmActivity confirm = app.followTo(LabelPrintConfirmActivity.class, 5000);
        // Chooses the 20mm close-label size. No count is typed, and the result goes back to
        // confirm.
        choose(confirm, R.id.ll_print_size, R.id.ll_close_20mm, null);
        return confirm;
    }

    /** Taps a row of the confirm screen, an option on the screen it opens (a count typed, then its 保存), and hands the choice back. */
    private void choose(Activity confirm, int row, int option, String count) {
        confirm.findViewById(row).performClick();
        // The request is captured before the chooser is followed, so its intent can be paired with
        // the chooser's result below.
        ShadowActivity.IntentForResult asked = shadowOf(confirm).getNextStartedActivityForResult();
        Activity setting = app.follow(5000);
        app.click(option);
        if (count != null) {
            app.type(R.id.et_count, count);
        }
        if (!setting.isFinishing()) { // the count screen keeps its choice by its 保存
            app.click(R.id.btnRightFirst);
        }
        // Delivers the chooser's result code and intent to confirm as the answer to the captured
        // request.
        shadowOf(confirm).receiveResult(asked.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
    }

    /** Prints, and where no printer is set yet picks the row of the printer choice that names the printer. */
    private void print(Activity confirm, String printer) {
        // Clears earlier toasts, so the success wait below can match only a toast from this print.
        ShadowToast.reset();
        confirm.findViewById(R.id.btn_label_print).performClick();
        if (printer != null) {
            BluetoothActivity choice = app.followTo(BluetoothActivity.class, 10000);
            ListView devices = choice.findViewById(R.id.lv_bluetooth_devices);
            // Clicks every row whose text starts with the printer name followed by a newline. A
            // null printer skips this step, for when a default printer is already set.
            for (int i = 0; i < devices.getCount(); i++) {
                if (String.valueOf(devices.getItemAtPosition(i)).startsWith(printer + "\n")) {
                    shadowOf(devices).performItemClick(i);
                }
            }
        }
        // Waits up to 15 seconds for the latest toast to read 打印成功.
        app.waitUntil("the labels printed", () -> "打印成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 15000);
    }

    /**
     * Two JC printers are listed, but only MAC is turned on, and that printer is picked. The
     * drill's and the tape's barcodes must come out in images 2 and 3 of MAC, and the other
     * printer must have no first image.
     */
    @Test
    public void withTwoJcPrintersOnTheLabelsGoToTheOneChosen() throws Exception {
        String other = "DC:0D:30:00:00:31";
        Kept.printerOn(tmp.newFolder(), "B11-20249999", MAC);
        System.setProperty("printer.standin.devices", "B11-20240615@" + other + ",B11-20249999@" + MAC);
        JCPrinter.getLPAPIInstance().closePrinter(); // a new process: no JC printer open from the last test
        print(labelsFromTheProductList(), "B11-20249999");

        assertEquals("6901234567908", Kept.barcodeIn(PrinterStandIn.file(MAC, "-2.png")));
        assertEquals("6901234567915", Kept.barcodeIn(PrinterStandIn.file(MAC, "-3.png")));
        assertFalse(PrinterStandIn.file(other, "-1.png").exists());
    }

    /**
     * With a custom count of 3, the tape's barcode is expected in image 6 on MAC. Switching back
     * to product counts and printing again without a choice writes images 8 and 9, with the drill
     * then the tape, and no image 10.
     */
    @Test
    public void byProductCountAfterACustomCountPrintsEachProductsOwnCount() throws Exception {
        Kept.printerOn(tmp.newFolder(), "B11-20249999", MAC);
        LabelPrintConfirmActivity confirm = labelsFromTheProductList();
        choose(confirm, R.id.ll_print_count, R.id.ll_userDefineCount, "3");
        print(confirm, "B11-20249999");
        assertEquals("6901234567915", Kept.barcodeIn(PrinterStandIn.file(MAC, "-6.png")));

        // back to 按商品数量: the printer used is now the default one
        choose(confirm, R.id.ll_print_count, R.id.ll_defaultCount, null);
        print(confirm, null);
        assertEquals("6901234567908", Kept.barcodeIn(PrinterStandIn.file(MAC, "-8.png")));
        assertEquals("6901234567915", Kept.barcodeIn(PrinterStandIn.file(MAC, "-9.png")));
        assertFalse(PrinterStandIn.file(MAC, "-10.png").exists());
    }

    /**
     * Returns all bytes of the file, or an empty array on any failure, including a missing file,
     * so polling lambdas can call it early.
     */
    private static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * With no printer saved, label print starts BluetoothActivity. The start is polled because it
     * may follow background work, and printType 1 from labels() must be passed on.
     */
    @Test
    public void labelsWithNoPrinterChosenGoToThePrinterChoice() throws Exception {
        LabelPrintConfirmActivity confirm = Robolectric.buildActivity(LabelPrintConfirmActivity.class, labels()).setup().get();
        confirm.findViewById(R.id.btn_label_print).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(confirm).getNextStartedActivity()) != null);
        assertEquals(BluetoothActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, next[0].getIntExtra("printType", 0));
    }

    /** 体验 as 销售 in a shop with write-off on: 销售 has no write-off (核销单) print right, so no 核销单 template. */
    @Test
    public void aSalesmanWithoutTheWriteOffPrintRightGetsNoWriteOffTemplate() {
        // Turns write-off on for the c-demo config in the server db before launch, so the demo
        // shop opened below has it on.
        JsonObject writeOff = new JsonObject();
        writeOff.addProperty("IsOpenWriteOff", "1");
        app.server.db().getAsJsonObject("Configs").add("c-demo", writeOff);
        app.launch();
        app.agreeOnTheLoginScreen();
        // Enters the demo with the first trade and the fourth role row, which the test's comment
        // names 销售.
        app.tryDemo(R.id.ll_select_trade_0, R.id.rl_select_role_3);
        PrintSelectListViewActivity print = app.open(PrintSelectListViewActivity.class, new Intent(WiseActions.PrintSelectListView_Action));
        assertEquals(View.GONE, print.findViewById(R.id.writeoff).getVisibility());
    }
}
