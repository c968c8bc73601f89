/*
 * Tests the client picker and the client class screens: searching for and picking a client, adding
 * a class, and filtering the picker by class on the way from a new settlement. login() starts a
 * ShopServer through ClearanceTest.startAndLogin before every test. The first two tests build
 * their activities straight from intents with Robolectric and wait with ClearanceTest.waitFor. The
 * third drives the whole app through an AppDriver, and stop() ends that driver only when a test
 * made one.
 */
package com.welsavel.qsm.wise.seller.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.views.FormCanEditSpinner;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.money.clearance.ClearanceAddActivity;
import com.welsavel.qsm.wise.seller.money.clearance.ClearanceTest;

import backend.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private ShopServer server;
    /**
     * Null unless a test drives the whole app, which is why stop() checks it.
     */
    private AppDriver app;

    @Before
    public void login() throws Exception {
        server = ClearanceTest.startAndLogin();
    }

    @After
    public void stop() {
        server.stop();
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void aClientIsChosenFromTheListFilteredBySearch() throws Exception {
        // Built with ActionType true; in this mode a row click finishes the screen with a result,
        // which the asserts below read.
        ContactsSelectListActivity list = Robolectric.buildActivity(ContactsSelectListActivity.class,
                new Intent().putExtra("ActionType", true)).setup().get();
        // Both clients in the data must load before the search, so the drop to one row is caused
        // by the search.
        ClearanceTest.waitFor(() -> list.listData.size() == 2);
        EditText key = list.findViewById(R.id.search_key);
        key.setText("李四");
        // The search is fired by the keyboard's search action; setting the text alone does not
        // narrow the list here.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ClearanceTest.waitFor(() -> list.listData.size() == 1);
        // Clicking the only remaining row returns result code 5, with the client's id and name in
        // RelateId and RelateName.
        list.listView.performItemClick(null, 0, 0);
        assertEquals(5, shadowOf(list).getResultCode());
        assertEquals("cl-2", shadowOf(list).getResultIntent().getStringExtra("RelateId"));
        assertEquals("李四", shadowOf(list).getResultIntent().getStringExtra("RelateName"));
    }

    @Test
    public void aNewClientClassIsSaved() throws Exception {
        // ActionType 3 opens the class screen, which lays its classes out as child rows of llRoot;
        // the data holds two.
        ContactsClassSelectActivity classes = Robolectric.buildActivity(ContactsClassSelectActivity.class,
                new Intent().putExtra("ActionType", 3)).setup().get();
        LinearLayout rows = classes.findViewById(R.id.llRoot);
        ClearanceTest.waitFor(() -> rows.getChildCount() == 2);
        classes.findViewById(R.id.btnRightFirst).performClick();
        // The right-hand button opens the class editor, taken as the most recent dialog shown.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.className)).setText("工程队");
        edit.findViewById(R.id.btn_yes).performClick();
        // The third row appears only once the save has come back, and the server's ClientClasses
        // must hold the name too.
        ClearanceTest.waitFor(() -> rows.getChildCount() == 3);
        assertEquals("工程队", ((TextView) rows.getChildAt(2).findViewById(R.id.txtName)).getText().toString());
        assertTrue(server.db().getAsJsonArray("ClientClasses").toString().contains("工程队"));
    }

    @Test
    public void aClientForASettlementIsChosenFromTheListFilteredByClass() throws Exception {
        app = new AppDriver();
        ClearanceTest.startAtList(app);
        app.click(R.id.btnRightFirst);
        ClearanceAddActivity add = app.followTo(ClearanceAddActivity.class, 10000);
        add.findViewById(R.id.csId).findViewById(R.id.btn).performClick();
        ContactsSelectListActivity list = app.followTo(ContactsSelectListActivity.class, 10000);
        app.waitUntil("both clients", () -> list.listData.size() == 2, 10000);
        // The class filter opens the class picker; with this driver's data it lists three rows.
        app.click(R.id.ll_class);
        ContactsClassSelectActivity classes = app.followTo(ContactsClassSelectActivity.class, 10000);
        LinearLayout rows = classes.findViewById(R.id.llRoot);
        app.waitUntil("the classes", () -> rows.getChildCount() == 3, 10000);
        // Rows are matched by their shown name, not by position, and the chosen row's ll_select
        // area is clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("装修公司".equals(((TextView) rows.getChildAt(i).findViewById(R.id.txtName)).getText().toString())) {
                rows.getChildAt(i).findViewById(R.id.ll_select).performClick();
            }
        }
        // The picker's result is passed straight to the list under request code 111; 完成 then
        // applies the class filter.
        list.onActivityResult(111, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        app.click(R.id.finish_btn);
        app.waitUntil("the class's one client", () -> list.listData.size() == 1, 10000);
        list.listView.performItemClick(null, 0, 0);
        // The list's result goes to the add screen under request code 10, which must fill the
        // client field with the picked client.
        add.onActivityResult(10, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("张三装修", ((FormCanEditSpinner) add.findViewById(R.id.csId)).getText());
    }
}
