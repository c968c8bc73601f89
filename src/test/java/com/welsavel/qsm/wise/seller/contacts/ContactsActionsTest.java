/*
 * Drives the app from the settlement list to the client picker that a new settlement opens, then
 * checks two things there: the share-state filter and the add-client button. Each test gets a
 * fresh AppDriver in setUp, which tearDown stops. clientChoice does the whole walk and waits for
 * both clients from the server data before a test acts, so every later row count starts from the
 * unfiltered list.
 */
package com.welsavel.qsm.wise.seller.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.money.clearance.ClearanceAddActivity;
import com.welsavel.qsm.wise.seller.money.clearance.ClearanceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screens the client choice of a settlement starts by action: the share-state filter, 新增客户. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActionsTest {

    /**
     * Made anew for each test; its server field holds the data the tests edit before launch.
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

    /**
     * Opens the add screen from the list's right-hand button, then the client field's button; each
     * follow waits up to ten seconds.
     */
    private ContactsSelectListActivity clientChoice() {
        ClearanceTest.startAtList(app);
        app.click(R.id.btnRightFirst);
        ClearanceAddActivity add = app.followTo(ClearanceAddActivity.class, 10000);
        add.findViewById(R.id.csId).findViewById(R.id.btn).performClick();
        ContactsSelectListActivity list = app.followTo(ContactsSelectListActivity.class, 10000);
        // Exactly two rows means the first load is in, so later counts measure the filter alone.
        app.waitUntil("both clients", () -> list.listData.size() == 2, 10000);
        return list;
    }

    @Test
    public void theChainVersionFiltersClientsBySharedState() {
        // The account and the second client are changed in the server data before clientChoice
        // launches the app, so the first load already reflects them.
        JsonObject shop = app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject();
        shop.addProperty("ProductVersion", 2);
        app.server.db().getAsJsonArray("Clients").get(1).getAsJsonObject().addProperty("IsShared", "1");
        ContactsSelectListActivity list = clientChoice();
        list.findViewById(R.id.share_state).findViewById(R.id.ll_main).performClick();
        // The request code is read right after the click, so the share picker's result can go back
        // under the code the list used.
        int request = shadowOf(list).getNextStartedActivityForResult().requestCode;
        CustomSupplierShareSelectActivity states = app.followTo(CustomSupplierShareSelectActivity.class, 10000);
        app.click(R.id.ll_share);
        // Delivers the share picker's result code and intent to the list, as Android would on
        // return.
        shadowOf(list).callOnActivityResult(request, shadowOf(states).getResultCode(), shadowOf(states).getResultIntent());
        app.click(R.id.finish_btn);
        // After 完成 applies the filter, only the client marked shared may remain.
        app.waitUntil("the shared client", () -> list.listData.size() == 1, 10000);
        assertEquals("李四", list.listData.get(0).get("ClientName"));
    }

    @Test
    public void aNewClientOpensTheClientAddPage() {
        clientChoice();
        // The same right-hand button id, now on the client picker, opens the web page whose
        // IndexPath extra is checked.
        app.click(R.id.btnRightFirst);
        H5WebActivity page = app.followTo(H5WebActivity.class, 10000);
        assertEquals("/basic/client/add", page.getIntent().getStringExtra("IndexPath"));
    }
}
