/*
 * Tests the pickers reached from the settlement screens: the settlement type on the add screen and
 * in the list filter, and the store picker for a chain-version branch account. Every test runs the
 * whole app through an AppDriver made in setUp and stopped in tearDown. pick and pickBill share
 * one pattern. They click the opener, read the request code from the caller's shadow and follow to
 * the started screen. They then choose on that screen and deliver its result code and intent to
 * the caller with callOnActivityResult.
 */
package com.welsavel.qsm.wise.seller.money.clearance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsavel.qsm.app.core.views.DropDownView;
import com.welsavel.qsm.app.core.views.FormCanEditSpinner;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.common.CommonSelectActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The pickers a settlement starts by action: the type (核销类型) of the add screen and of the list's filter, the store. */
@RunWith(RobolectricTestRunner.class)
public class ClearancePickersTest {

    /**
     * Fresh for each test; its server field holds the data edited before launch.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Clicks a view of the caller, takes up the screen it starts, clicks there and brings the result back. */
    private void pick(Activity caller, View opener, Class<? extends Activity> type, int row) {
        // The request code is read straight after the click, so the result is delivered under the
        // code the caller chose.
        opener.performClick();
        int request = shadowOf(caller).getNextStartedActivityForResult().requestCode;
        Activity picker = app.followTo(type, 10000);
        // row is the id of a view on the picker, clicked through the driver, not a list position.
        app.click(row);
        shadowOf(caller).callOnActivityResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void pickBill(ClearanceAddActivity add, int addButton, String billNo) {
        add.findViewById(addButton).performClick();
        int request = shadowOf(add).getNextStartedActivityForResult().requestCode;
        SelectReceivePayListActivity select = app.followTo(SelectReceivePayListActivity.class, 10000);
        // Waits until billNo appears in a row without a ShowHead key, since rows carrying that key
        // are not bills.
        app.waitUntil(billNo, () -> select.listData.stream().anyMatch(r -> billNo.equals(r.get("BusiNo")) && !r.containsKey("ShowHead")), 10000);
        for (int i = 0; i < select.listData.size(); i++) {
            if (billNo.equals(select.listData.get(i).get("BusiNo")) && !select.listData.get(i).containsKey("ShowHead")) {
                // Every matching bill row is clicked, then the picker's right-hand button confirms
                // the choice.
                select.listView.performItemClick(null, i, i);
            }
        }
        app.click(R.id.btnRightFirst);
        shadowOf(add).callOnActivityResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void aReceivableAgainstPayableSettlementIsSavedWithItsType() {
        ClearanceTest.startAtList(app);
        app.click(R.id.btnRightFirst);
        ClearanceAddActivity add = app.followTo(ClearanceAddActivity.class, 10000);
        // An HX bill number shows the add screen's first reply is in; settle then lets the
        // remaining replies land before the type is changed.
        app.waitUntil("the bill number", () -> ((FormEditText) add.findViewById(R.id.BillNo)).getText().startsWith("HX"), 10000);
        AppDriver.settle();
        // Picking the ll_type_2 row must show 应收冲应付 and make the second supplier row visible.
        pick(add, add.findViewById(R.id.clearanceType), ClearanceBusiTypeSelectActivity.class, R.id.ll_type_2);
        assertEquals("应收冲应付", ((DropDownView) add.findViewById(R.id.clearanceType)).getText());
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_supplier_two).getVisibility());

        ((FormCanEditSpinner) add.findViewById(R.id.csId)).getValueView().setText("张三装修");
        ((FormCanEditSpinner) add.findViewById(R.id.supplierId_two)).getValueView().setText("宏达工具厂");
        // One bill is picked into each side's list, through its own add button.
        pickBill(add, R.id.add_bill_one, "XS20240002");
        pickBill(add, R.id.add_bill_two, "CG20240001");
        ((EditText) ((ViewGroup) add.findViewById(R.id.listViewTwo)).getChildAt(0).findViewById(R.id.et_nowwoAmt)).setText("80");
        add.findViewById(R.id.btnRightFirst).performClick();
        // Saving finishes the screen, so waiting on isFinishing covers the server round trip.
        app.waitUntil("the save", add::isFinishing, 10000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = app.server.db().getAsJsonArray("WriteOffs").get(0).getAsJsonObject();
        // The first WriteOffs entry must carry the type as the string 3, the typed supplier name
        // and the amount of 80.
        assertEquals("3", saved.get("wotype").getAsString());
        assertEquals("宏达工具厂", saved.get("suppliername").getAsString());
        assertEquals(80, saved.get("saleamt").getAsDouble(), 0);
    }

    @Test
    public void theListFiltersByTheChosenType() {
        // Two settlements of wotype 1 and 2 are added to the data before the list loads.
        JsonArray wos = new JsonArray();
        wos.add(JsonParser.parseString("{woid:'w-1',wono:'HX001',wotype:'1',saleamt:50,wodatestr:'2024-01-02',ContactId:'c-shop'}"));
        wos.add(JsonParser.parseString("{woid:'w-2',wono:'HX002',wotype:'2',saleamt:80,wodatestr:'2024-01-01',ContactId:'c-shop'}"));
        app.server.db().add("WriteOffs", wos);
        ClearanceListActivity list = ClearanceTest.startAtList(app);
        app.waitUntil("both settlements", () -> wonos(list).size() == 2, 10000);
        // The type row of the list's filter opens the picker, and the ll_type_1 row is chosen.
        pick(list, list.findViewById(R.id.busiType).findViewById(R.id.ll_main), ClearanceBusiTypeSelectActivity.class, R.id.ll_type_1);
        app.click(R.id.finish_btn);
        // After 完成, only HX002, the wotype 2 entry, may remain.
        app.waitUntil("the prepay one", () -> wonos(list).equals(List.of("HX002")), 10000);
    }

    @Test
    public void aSystemBranchUserOfTheChainVersionChoosesTheStore() {
        // A chain-version, system-branch account plus a warehouse in a second branch gives the
        // store picker two rows.
        JsonObject shop = app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject();
        shop.addProperty("ProductVersion", 2);
        shop.addProperty("IsSysBranch", true);
        app.server.db().getAsJsonArray("Warehouses").add(JsonParser.parseString(
                "{WarehouseId:'wh-2',WarehouseName:'二店仓库',BranchId:'br-2',BranchName:'二店',ContactId:'c-shop'}"));
        ClearanceTest.startAtList(app);
        app.click(R.id.btnRightFirst);
        ClearanceAddActivity add = app.followTo(ClearanceAddActivity.class, 10000);
        app.waitUntil("the bill number", () -> ((FormEditText) add.findViewById(R.id.BillNo)).getText().startsWith("HX"), 10000);
        add.findViewById(R.id.stores).performClick();
        // The stores field opens CommonSelectActivity for a result; its code is read at once, as
        // in pick.
        int request = shadowOf(add).getNextStartedActivityForResult().requestCode;
        CommonSelectActivity stores = app.followTo(CommonSelectActivity.class, 10000);
        ListView rows = stores.findViewById(R.id.lv_select);
        app.waitUntil("both stores", () -> rows.getCount() == 2, 10000);
        // Row 1 must be the added branch; clicking it and handing the result back sets the stores
        // field.
        assertEquals("二店", rows.getItemAtPosition(1));
        rows.performItemClick(null, 1, 1);
        shadowOf(add).callOnActivityResult(request, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        assertEquals("二店", ((DropDownView) add.findViewById(R.id.stores)).getText());
        // The type field still shows 预收冲应收 although it was never picked in this test.
        assertEquals("预收冲应收", ((DropDownView) add.findViewById(R.id.clearanceType)).getText());
    }

    /**
     * Settlement numbers in display order, leaving out rows that carry a ShowHead key.
     */
    private static List<Object> wonos(ClearanceListActivity list) {
        return list.listData.stream().filter(r -> !r.containsKey("ShowHead")).map(r -> r.get("wono")).collect(Collectors.toList());
    }
}
