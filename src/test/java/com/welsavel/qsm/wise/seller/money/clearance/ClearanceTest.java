/*
 * Tests the settlement (核销单) screens against a local ShopServer: saving a settlement from picked
 * bills, the list's search, sort and filters, client lookup, and the add screen's input checks.
 * login() logs in through AsyncRequestUtil and adds an advance receipt before every test, and most
 * tests then build activities directly with Robolectric. Tests that need the full app create an
 * AppDriver with its own server, so stop() ends both. startAndLogin, startAtList and waitFor are
 * public statics reused by the contacts and picker tests. waitFor is the polling loop the directly
 * built screens wait with.
 */
package com.welsavel.qsm.wise.seller.money.clearance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.FormCanEditSpinner;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.SearchDropDownView;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.main.MenuJobsTest;
import com.welsavel.qsm.wise.seller.activity.main.common.MainWithFragmentsCommonActivity;

import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.ShopServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClearanceTest {

    /**
     * Server started by login() for the directly built activities; AppDriver tests read app.server
     * instead.
     */
    private ShopServer server;
    /**
     * Set only by tests that drive the whole app, and null otherwise, which stop() checks.
     */
    private AppDriver app;

    @Before
    public void login() throws Exception {
        server = startAndLogin();
        // Every test here starts with receipt SK001 already in the server's Bills.
        addReceipt(server);
    }

    /** an advance receipt of 80 from 张三装修, who still owes 80 on sale XS20240002 */
    private static void addReceipt(ShopServer server) {
        // Added to the server data before any screen loads, so the receive list's first request
        // already returns it.
        server.db().getAsJsonArray("Bills").add(JsonParser.parseString("{BillId:'r-1',BillNo:'SK001',BillType:'Receive',"
                + "BillDate:'2024-01-01',ClientId:'cl-1',Amount:80,WoAmt:0,ContactId:'c-shop'}"));
    }

    /**
     * From the start and a log-in as the shop owner to the settlement list, opened after the log-in (MenuJobsTest
     * opens it from the workbench's 核销单 menu).
     */
    public static ClearanceListActivity startAtList(AppDriver app) {
        // the workbench (main screen of the MobileArchType 2 layout) and its 核销单 menu
        app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject().addProperty("MobileArchType", "2");
        // The account field is set before launch, so the first login already returns the workbench
        // layout.
        app.launch();
        app.logIn("13800000001", "shop123456");
        // Fifteen seconds covers the launch and the login reply; the later follow waits five.
        app.followTo(MainWithFragmentsCommonActivity.class, 15000);
        // Switches to the bottom tab that holds the menu, then taps its 核销单 entry through
        // MenuJobsTest.tap.
        app.click(R.id.bottom_btn_22);
        MenuJobsTest.tap(app, "核销单");
        return app.followTo(ClearanceListActivity.class, 5000);
    }

    /** the server stand-in on a free port with its data file, logged in as the shop owner as LoginActivity does */
    public static ShopServer startAndLogin() throws Exception {
        // The data file path is relative, so the tests must run with the module directory as the
        // working directory.
        ShopServer server = new ShopServer(Paths.get("stubs/server/data.json"));
        // start(0) takes any free port and returns it, and that port becomes the host all the
        // app's requests are built on.
        APPConstants.init("http://", "127.0.0.1:" + server.start(0));
        // The request is asynchronous; its callback stores the Data object of the reply as the
        // login info.
        AsyncRequestUtil.getInstance().request(r -> UserLoginInfo.getInstances().setLoginInfo(r.getJSONObject("Data")),
                new JSONObject().put("UserLoginName", "13800000001").put("PassWord", "shop123456"), "User/Login/Login");
        // Blocks until the callback has filled the login info, so every test starts logged in.
        waitFor(() -> !UserLoginInfo.getInstances().isEmpty());
        return server;
    }

    @After
    public void stop() {
        server.stop();
        if (app != null) {
            app.stop();
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times, each time sleeping 20 ms and then running the main looper's
        // queued work so posted callbacks can run. The limit is thus about 5 seconds (250 × 20 ms)
        // plus the idle time, and the loop stops as soon as done is true.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A second check after the loop turns a timeout into a failed assertion rather than a
        // silent pass.
        assertTrue(done.getAsBoolean());
    }

    private ClearanceAddActivity openAddWithClient() throws Exception {
        // setup() creates, starts and resumes the add screen before the client is filled in.
        return withClient(Robolectric.buildActivity(ClearanceAddActivity.class).setup().get());
    }

    private static ClearanceAddActivity withClient(ClearanceAddActivity add) throws Exception {
        // An HX bill number shows the screen's first server reply has arrived.
        waitFor(() -> ((FormEditText) add.findViewById(R.id.BillNo)).getText().startsWith("HX"));
        AppDriver.settle(); // the screen's other answers are in before the client is typed
        ((FormCanEditSpinner) add.findViewById(R.id.csId)).getValueView().setText("张三装修");
        return add;
    }

    /** picks the bills billNos in the receive/pay list that the add button opens, and brings the choice back */
    private void pickBill(ClearanceAddActivity add, int addButton, String... billNos) throws Exception {
        add.findViewById(addButton).performClick();
        ShadowActivity.IntentForResult open = shadowOf(add).getNextStartedActivityForResult();
        // The picker is built from the intent the add button started, so it opens with the same
        // extras the add screen put in.
        SelectReceivePayListActivity select = Robolectric.buildActivity(SelectReceivePayListActivity.class, open.intent).setup().get();
        List<String> picked = List.of(billNos);
        // Waits until every requested number sits in a bill row. With no numbers given,
        // containsAll is true at once, so the isEmpty check still makes it wait for the first
        // load.
        waitFor(() -> select.listData.stream().filter(r -> !r.containsKey("ShowHead")).map(r -> r.get("BusiNo")).collect(Collectors.toList())
                .containsAll(picked) && !select.listData.isEmpty());
        ListView list = select.listView;
        // Clicks each bill row whose number was asked for once, skipping ShowHead rows even if
        // their BusiNo matches.
        for (int i = 0; i < select.listData.size(); i++) {
            if (picked.contains(select.listData.get(i).get("BusiNo")) && !select.listData.get(i).containsKey("ShowHead")) {
                list.performItemClick(null, i, i);
            }
        }
        select.findViewById(R.id.btnRightFirst).performClick();
        // The confirm button must finish the picker; its result then goes to the add screen under
        // the request code the picker was opened with.
        assertTrue("the choice comes back", select.isFinishing());
        add.onActivityResult(open.requestCode, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void aSettlementOfTwoOpenBillsIsSavedWithItsTotalAndShowsInTheListAndDetail() throws Exception {
        ClearanceAddActivity add = openAddWithClient();
        // The receipt of 80 goes into the first list and the sale owing 80 into the second, so the
        // second total reads 80.0.
        pickBill(add, R.id.add_bill_one, "SK001");
        pickBill(add, R.id.add_bill_two, "XS20240002");
        assertEquals("80.0", ((FormEditText) add.findViewById(R.id.fet_total_amt_two)).getText());
        add.findViewById(R.id.btnRightFirst).performClick();
        waitFor(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The data starts with no settlements, so the first WriteOffs entry is the one just saved.
        JsonObject saved = server.db().getAsJsonArray("WriteOffs").get(0).getAsJsonObject();
        assertEquals(80, saved.get("saleamt").getAsDouble(), 0);
        assertEquals("张三装修", saved.get("clientname").getAsString());

        // A new list screen is built, so it loads from the server after the save; the wait matches
        // the saved wono.
        ClearanceListActivity list = Robolectric.buildActivity(ClearanceListActivity.class).setup().get();
        waitFor(() -> list.listData.stream().anyMatch(r -> saved.get("wono").getAsString().equals(r.get("wono"))));
        // The new settlement is taken to be the last entry of listData, which the next assert
        // confirms by its client name.
        int row = list.listData.size() - 1;
        assertEquals("张三装修", list.listData.get(row).get("clientname"));
        list.listView.performItemClick(null, row, row);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        // The detail screen is built from the intent the list started, so it gets whatever the
        // list put in it.
        Activity detail = Robolectric.buildActivity(ClearanceDetailActivity.class, detailIntent).setup().get();
        // The first total reaching 80.0 marks the detail reply as loaded before its number and
        // bill row are read.
        waitFor(() -> "80.0".equals(((FormEditText) detail.findViewById(R.id.fet_total_amt_one)).getText()));
        assertEquals(saved.get("wono").getAsString(), ((FormEditText) detail.findViewById(R.id.wo_no)).getText());
        assertEquals("SK001", ((TextView) ((android.view.ViewGroup) detail.findViewById(R.id.listViewOne)).getChildAt(0)
                .findViewById(R.id.billNo)).getText().toString());
    }

    @Test
    public void receiptsOf0Point1And0Point2SettleABillOf0Point3() throws Exception {
        JsonArray bills = server.db().getAsJsonArray("Bills");
        bills.add(JsonParser.parseString("{BillId:'r-2',BillNo:'SK002',BillType:'Receive',BillDate:'2024-01-02',ClientId:'cl-1',Amount:0.1,WoAmt:0,ContactId:'c-shop'}"));
        bills.add(JsonParser.parseString("{BillId:'r-3',BillNo:'SK003',BillType:'Receive',BillDate:'2024-01-03',ClientId:'cl-1',Amount:0.2,WoAmt:0,ContactId:'c-shop'}"));
        bills.add(JsonParser.parseString("{BillId:'s-1',BillNo:'XS20240003',BillType:'Sale',BillDate:'2024-01-03',ClientId:'cl-1',Amount:0.3,WoAmt:0,ContactId:'c-shop'}"));
        ClearanceAddActivity add = openAddWithClient();
        pickBill(add, R.id.add_bill_one, "SK002", "SK003");
        pickBill(add, R.id.add_bill_two, "XS20240003");
        add.findViewById(R.id.btnRightFirst).performClick();
        waitFor(add::isFinishing);
        assertEquals(0.3, server.db().getAsJsonArray("WriteOffs").get(0).getAsJsonObject().get("saleamt").getAsDouble(), 0);
    }

    @Test
    public void anAmountTypedForABillStaysWhenItsListIsConfirmedAgain() throws Exception {
        // After 50 is typed into the receipt row, the picker is reopened and confirmed with no
        // numbers, so pickBill clicks no row. The typed amount must survive the reconfirmed list
        // and is shown as 50.00, formatted to two decimals.
        ClearanceAddActivity add = openAddWithClient();
        pickBill(add, R.id.add_bill_one, "SK001");
        ((EditText) ((ViewGroup) add.findViewById(R.id.listViewOne)).getChildAt(0).findViewById(R.id.et_nowwoAmt)).setText("50");
        pickBill(add, R.id.add_bill_one); // the picker again, confirmed without a tap
        assertEquals("50.00", ((EditText) ((ViewGroup) add.findViewById(R.id.listViewOne)).getChildAt(0).findViewById(R.id.et_nowwoAmt))
                .getText().toString());
    }

    @Test
    public void anApostropheTypedIntoTheBillNumberIsRemovedAlone() throws Exception {
        // The bill number field's inner EditText is taken, and the generated number is kept to
        // compare against.
        EditText billNo = ((FormEditText) openAddWithClient().findViewById(R.id.BillNo)).getTxtValue();
        String number = billNo.getText().toString();
        billNo.requestFocus();
        // The apostrophe goes in at index 2, and the field must drop just that character, leaving
        // the number as it was.
        billNo.getText().insert(2, "'");
        assertEquals(number, billNo.getText().toString());
    }

    @Test
    public void settlingWithNoBillChosenIsRefused() throws Exception {
        ClearanceAddActivity add = openAddWithClient();
        add.findViewById(R.id.btnRightFirst).performClick();
        // The refusal comes as an alert dialog that may show only after a reply.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Title and message are joined, so the check passes whichever of the two holds the text;
        // no settlement may be saved.
        assertTrue((shadowOf(shown).getTitle() + "" + ((TextView) shown.findViewById(R.id.tv_message)).getText()).contains("选择预收单据"));
        assertEquals(0, server.db().getAsJsonArray("WriteOffs").size());
    }

    /**
     * Settlement numbers in display order, leaving out rows that carry a ShowHead key.
     */
    private static List<Object> wonos(ClearanceListActivity list) {
        return list.listData.stream().filter(r -> !r.containsKey("ShowHead")).map(r -> r.get("wono")).collect(Collectors.toList());
    }

    @Test
    public void theListFiltersBySearchTextAndSortsByAmount() throws Exception {
        app = new AppDriver();
        JsonArray wos = new JsonArray();
        // Two settlements are added before launch; HX001 has the later date, so it comes first in
        // the opening order.
        wos.add(JsonParser.parseString("{woid:'w-1',wono:'HX001',clientname:'张三装修',saleamt:50,wodatestr:'2024-01-02',ContactId:'c-shop'}"));
        wos.add(JsonParser.parseString("{woid:'w-2',wono:'HX002',clientname:'李四',saleamt:80,wodatestr:'2024-01-01',ContactId:'c-shop'}"));
        app.server.db().add("WriteOffs", wos);
        ClearanceListActivity list = startAtList(app);
        app.waitUntil("the newest first", () -> wonos(list).equals(List.of("HX001", "HX002")), 10000);
        // Opens the search row, types into it, and fires the search through the list's own et_key
        // field.
        app.click(R.id.ll_search_rank);
        app.type(R.id.search_key, "李四");
        list.et_key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.waitUntil("李四's settlement", () -> wonos(list).equals(List.of("HX002")), 10000);
        // Clearing the search reloads both settlements.
        app.click(R.id.btn_clear);
        app.waitUntil("both again", () -> wonos(list).size() == 2, 10000);
        // The first tap on rank_item_3 orders by amount from largest (80, then 50), and a second
        // tap on it reverses that (50, then 80).
        app.click(R.id.iv_rank);
        app.click(R.id.rank_item_3);
        app.waitUntil("the largest amount first", () -> wonos(list).equals(List.of("HX002", "HX001")), 10000);
        app.click(R.id.rank_item_3);
        app.waitUntil("the smallest amount first", () -> wonos(list).equals(List.of("HX001", "HX002")), 10000);
    }

    @Test
    public void aClientTypedByPhoneIsFoundAtTheServerAndChosen() throws Exception {
        app = new AppDriver();
        startAtList(app);
        app.click(R.id.btnRightFirst);
        ClearanceAddActivity add = app.followTo(ClearanceAddActivity.class, 10000);
        waitFor(() -> ((FormEditText) add.findViewById(R.id.BillNo)).getText().startsWith("HX"));
        AppDriver.settle();
        FormCanEditSpinner client = add.findViewById(R.id.csId);
        // Searching with an empty field only shows a toast asking for a client name.
        client.getValueView().onEditorAction(EditorInfo.IME_ACTION_SEARCH); // nothing typed yet
        assertEquals("请输入客户名称", ShadowToast.getTextOfLatestToast());
        client.getValueView().setText("13900000002"); // no name in the field's list holds it
        // A phone number that matches no listed name is searched at the server, and the single
        // match sets the selected id and the shown name.
        client.getValueView().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.waitUntil("the one match", () -> "cl-2".equals(client.getSelectedId()), 10000);
        assertEquals("李四", client.getText());
    }

    @Test
    public void theListFiltersByTypeAndDateChosenInTheFilterMenu() throws Exception {
        app = new AppDriver();
        JsonArray wos = new JsonArray();
        // Three settlements in one branch: two of wotype 1 and one of wotype 2, each on a
        // different day.
        wos.add(JsonParser.parseString("{woid:'w-1',wono:'HX001',wotype:'1',saleamt:50,wodatestr:'2024-01-02',branchid:'br-1',ContactId:'c-shop'}"));
        wos.add(JsonParser.parseString("{woid:'w-2',wono:'HX002',wotype:'2',saleamt:80,wodatestr:'2024-01-03',branchid:'br-1',ContactId:'c-shop'}"));
        wos.add(JsonParser.parseString("{woid:'w-3',wono:'HX003',wotype:'1',saleamt:30,wodatestr:'2024-01-01',branchid:'br-1',ContactId:'c-shop'}"));
        app.server.db().add("WriteOffs", wos);
        ClearanceListActivity list = startAtList(app);
        app.waitUntil("all three", () -> wonos(list).size() == 3, 10000);
        // Opens the filter menu, whose fields are then set directly.
        app.click(R.id.btnRightSecond);
        // the type as its select screen hands it back, then 完成
        ((SearchDropDownView) list.findViewById(R.id.busiType)).setText("1", "预收冲应收");
        app.click(R.id.finish_btn);
        // Only wotype 1 remains, in the list's newest-first order.
        app.waitUntil("the advance receipt settlements", () -> wonos(list).equals(List.of("HX001", "HX003")), 10000);
        ((SearchDropDownView) list.findViewById(R.id.saleStartDate)).setText("2024-01-02");
        app.click(R.id.finish_btn);
        app.waitUntil("from the 2nd on", () -> wonos(list).equals(List.of("HX001")), 10000);
    }

    @Test
    public void settlingWithAnEmptyAmountIsRefused() throws Exception {
        app = new AppDriver();
        // This test runs the full app with its own server, which needs the receipt added
        // separately from login().
        addReceipt(app.server);
        startAtList(app);
        app.click(R.id.btnRightFirst);
        ClearanceAddActivity add = withClient(app.followTo(ClearanceAddActivity.class, 10000));
        pickBill(add, R.id.add_bill_one, "SK001");
        pickBill(add, R.id.add_bill_two, "XS20240002");
        ((EditText) ((ViewGroup) add.findViewById(R.id.listViewOne)).getChildAt(0).findViewById(R.id.et_nowwoAmt)).setText("");
        add.findViewById(R.id.btnRightFirst).performClick();
        String shown = AppDriver.text(app.dialog(5000));
        assertTrue(shown, shown.contains("本次核销不能为空"));
        // The refused save must leave WriteOffs empty.
        assertEquals(0, app.server.db().getAsJsonArray("WriteOffs").size());
    }
}
