/*
 * Scans serial numbers for one product one at a time, holding at most one server check in flight.
 * handleDecode filters each code and sends QuerySnExist. handle() takes the reply, adds an
 * accepted serial to snList and shows snDialog with the camera stopped. The dialog either resumes
 * scanning through continueScan or finishes with the list. checkingSn is the state shared between
 * the request and its reply, and subclasses change the key and the acceptance rule through
 * listExtra, refuses and refusedText.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import android.os.Bundle;
import android.widget.Toast;

import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.SNDialog;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans the serial numbers a sale or stock-out takes from stock. Each code is refused when it is
 * already in the list (SNList) or chosen on another line (OtherSelectedSn); otherwise the server
 * is asked whether it exists (QuerySnExist), and only a serial in stock is added. Finishing hands
 * the list back to the H5 page as a ShowSelectedSNEvent with the caller's Id.
 */
public class SaleAddandIOoutSNScanActivity extends ScanActivity {

    /**
     * Starts empty and is replaced by the JSON passed under listExtra(). Accepted serials are
     * appended as {"SerialNo": sn}, and its toString() is the payload of the finish event.
     */
    private JSONArray snList = new JSONArray();
    /**
     * Only read for the duplicate check and never appended to, so serials chosen on other lines
     * stay blocked but are never returned.
     */
    private JSONArray otherSelectedSn = new JSONArray();
    private SNDialog snDialog;
    /**
     * Non-null while a QuerySnExist request is outstanding. handleDecode drops every code while it
     * is set, and handle() clears it before parsing the reply, so any outcome unlocks scanning.
     */
    private String checkingSn;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        try {
            // Both parses share one try block, so a malformed list under this key skips the
            // OtherSelectedSn parse as well and leaves that array empty.
            String given = getIntent().getStringExtra(listExtra());
            if (StringUtil.isStringNotEmpty(given)) {
                snList = new JSONArray(given);
            }
            if (getIntent().hasExtra("OtherSelectedSn")) {
                otherSelectedSn = new JSONArray(getIntent().getStringExtra("OtherSelectedSn"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        snDialog = new SNDialog(this);
        // Closing the dialog behaves the same as "continue", so the user always lands back in a
        // running scan.
        snDialog.setBtnContinueScanOnClickListener(v -> continueScan());
        snDialog.setIvCloseOnClickListener(v -> continueScan());
        snDialog.setBtnFinishScanOnClickListener(v -> {
            snDialog.dismiss();
            ShowSelectedSNEvent event = new ShowSelectedSNEvent(snList.toString());
            // The caller's Id is echoed in the event so the receiver can match the returned list
            // to the line that opened this scan.
            event.setId(getIntent().getStringExtra("Id"));
            EventBus.getDefault().post(event);
            finish();
        });
    }

    /**
     * The intent key that holds the starting list. Subclasses override it to read their list from
     * another extra.
     */
    protected String listExtra() {
        return "SNList";
    }

    /** A sale or stock-out may only take a serial number that is in stock. */
    protected boolean refuses(boolean existsOnServer) {
        // handle() adds the serial only when this returns false. With this default, a missing or
        // false IsExist is refused.
        return !existsOnServer;
    }

    /**
     * Shown when refuses() returns true. It is paired with refuses so a subclass that inverts the
     * rule can also change the message.
     */
    protected String refusedText(String sn) {
        return "序列号" + sn + "不存在";
    }

    @Override
    public void handleDecode(String resultString) {
        // A null result becomes "", which the next check drops, and surrounding whitespace is
        // removed so " A1 " and "A1" count as the same serial.
        String sn = resultString == null ? "" : resultString.trim();
        // Drops codes while a check is pending, when the code is empty, and while the result
        // dialog is up, so the camera cannot start a second request behind the dialog.
        if (checkingSn != null || sn.isEmpty() || snDialog.isShowing()) {
            return;
        }
        // Duplicates are rejected locally without a request. The camera keeps running because
        // scanning is not stopped on this path.
        if (contains(snList, sn) || contains(otherSelectedSn, sn)) {
            AndroidUtil.showToastMessage(this, "序列号" + sn + "已扫描，请勿重复扫描", Toast.LENGTH_SHORT);
            return;
        }
        // The lock is set before stopping the camera and sending, so a code decoded meanwhile is
        // already ignored.
        checkingSn = sn;
        stopScanning();
        try {
            // The check is sent as a one-element array together with the ProductId extra, and its
            // reply arrives in handle() tagged ACT_Sn_QuerySnExist.
            saleBusiness.querySnExist(new JSONArray().put(sn), getIntent().getStringExtra("ProductId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(Object object, MessageType action) {
        // Only QuerySnExist replies are handled here. Every other message goes to ScanActivity
        // unchanged.
        if (!(object instanceof BusinessData)
                || !SaleAndStorageBusiness.ACT_Sn_QuerySnExist.equals(((BusinessData) object).getActionName())) {
            super.handle(object, action);
            return;
        }
        // Takes the pending serial and releases the lock in one step, so the serial named in any
        // toast is the one that was checked.
        String sn = checkingSn;
        checkingSn = null;
        try {
            JSONObject data = ((BusinessData) object).getData();
            // A failed request shows the server's message and falls through to restart the camera.
            if (!data.getBoolean(BusinessData.RP_IsSuccess)) {
                AndroidUtil.showToastMessage(this, data.getString(BusinessData.RP_Message), Toast.LENGTH_SHORT);
            } else if (refuses(data.getJSONObject(BusinessData.PARAM_DATA).optBoolean("IsExist"))) {
                AndroidUtil.showToastMessage(this, refusedText(sn), Toast.LENGTH_SHORT);
            } else {
                snList.put(new JSONObject().put("SerialNo", sn));
                snDialog.setNowSN(sn);
                // With maxSnCount 5 and 2 serials in the list, the dialog shows 3 remaining. A
                // value of 0 or less shows the count scanned instead.
                int max = StringUtil.strToInteger(getIntent().getStringExtra("maxSnCount"));
                if (max > 0) {
                    snDialog.setRestSn(max - snList.length());
                } else {
                    snDialog.setInputtedSn(snList.length());
                }
                snDialog.show();
                // Returning here keeps the camera stopped while the dialog is shown. Only the
                // dialog's buttons restart it.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a failed request, a refused serial or a JSON error, so scanning resumes in
        // every case except acceptance.
        startCameraScanning();
    }

    private void continueScan() {
        snDialog.dismiss();
        startCameraScanning();
    }

    /** Entries are {"SerialNo": ...} objects or plain strings. */
    static boolean contains(JSONArray list, String sn) {
        // Entries may mix both shapes. For example, [{"SerialNo":"A1"},"B2"] contains "A1" and
        // "B2", and the match is case-sensitive.
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (sn.equals(item != null ? item.optString("SerialNo") : list.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
