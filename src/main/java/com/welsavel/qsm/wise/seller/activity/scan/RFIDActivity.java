/*
 * Runs on the UI thread except for postResult, which the reader thread calls once onCreate has
 * made this screen GetRFIDThread's BackResult; onDestroy puts the previous one back. New tags pass
 * through snSet into the toCheck queue. checkNext works the queue until it needs a server answer,
 * with checkingSn marking the single query in flight; handle clears it and resumes. Accepted
 * serials are appended to snList, which the Done button posts back.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.uhf.base.UHFManager;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.rfid.BackResult;
import com.welsavel.qsm.wise.seller.rfid.GetRFIDThread;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.Queue;
import java.util.Set;

/**
 * Reads serial numbers from RFID tags with the application's UHF module and hands them back to the
 * H5 page (ShowSelectedSNEvent) as its SNList (SnList when serials are added) with the new SerialNos
 * added. Each tag is checked as the serial scan screens check a scan: one already listed or chosen on
 * another line (OtherSelectedSn) is refused, one in NoCheckSNList is taken as it is, any other is
 * asked of the server (QuerySnExist) one at a time; a stock-in (SnList) refuses a serial the shop
 * already has, a stock-out one it doesn't. Reading stops at maxSnCount. Without a reader the screen
 * shows the failure.
 */
public class RFIDActivity extends BaseActivity implements BackResult {

    private UHFManager uhf;
    /**
     * Restored in onDestroy so the screen that received tags before this one gets them again.
     */
    private BackResult before;
    /**
     * True only between a successful startInventoryTag and stopRead. It guards stopRead, so Done,
     * take and onDestroy can all call it.
     */
    private boolean reading;
    /**
     * Every tag seen while reading, accepted or not, so a refused tag that is read again is
     * dropped without another query.
     */
    private final Set<String> snSet = new LinkedHashSet<>();
    private final Queue<String> toCheck = new ArrayDeque<>();
    /**
     * Non-null while a QuerySnExist request for it is outstanding; only one request is sent at a
     * time.
     */
    private String checkingSn;
    /**
     * Decides both which extra is read and how IsExist is judged.
     */
    private boolean adding;
    /**
     * From maxSnCount; 0 or less means no limit (see full).
     */
    private int max;
    /**
     * Counts only the tags taken on this screen, for the on-screen count; snList also holds the
     * entries that were given in.
     */
    private int taken;
    private JSONArray snList = new JSONArray();
    private JSONArray otherSelectedSn = new JSONArray();
    private JSONArray noCheckSn = new JSONArray();
    private SaleAndStorageBusiness business;
    private TextView tvState;
    private TextView tvTags;
    private Button btnRead;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rfid);
        tvState = findViewById(R.id.tv_rfid_state);
        tvTags = findViewById(R.id.tv_rfid_tags);
        btnRead = findViewById(R.id.btn_rfid_read);
        adding = getIntent().hasExtra("SnList");
        max = StringUtil.strToInteger(getIntent().getStringExtra("maxSnCount"));
        business = new SaleAndStorageBusiness(this);
        try {
            String given = getIntent().getStringExtra(adding ? "SnList" : "SNList");
            if (StringUtil.isStringNotEmpty(given)) {
                snList = new JSONArray(given);
            }
            if (getIntent().hasExtra("OtherSelectedSn")) {
                otherSelectedSn = new JSONArray(getIntent().getStringExtra("OtherSelectedSn"));
            }
            if (getIntent().hasExtra("NoCheckSNList")) {
                noCheckSn = new JSONArray(getIntent().getStringExtra("NoCheckSNList"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uhf = JoyinWiseApplication.getInstance().getUhfMangerImpl();
        // Without a reader the button is disabled, so startRead never runs with a null uhf.
        if (uhf != null && uhf.powerOn()) {
            tvState.setText(getString(R.string.rfid_count, 0));
        } else {
            tvState.setText(R.string.rfid_no_reader);
            btnRead.setEnabled(false);
        }
        // The previous BackResult must be read before it is replaced; this is done even without a
        // reader.
        before = GetRFIDThread.getInstance().getBackResult();
        GetRFIDThread.getInstance().setBackResult(this);
        btnRead.setOnClickListener(v -> {
            if (reading) {
                stopRead();
            } else {
                startRead();
            }
        });
        findViewById(R.id.btn_rfid_done).setOnClickListener(v -> {
            stopRead();
            handBack();
            finish();
        });
    }

    private void startRead() {
        // The thread is started only after the reader accepts the inventory command.
        if (!uhf.startInventoryTag()) {
            tvState.setText(R.string.rfid_no_reader);
            return;
        }
        reading = true;
        GetRFIDThread.getInstance().setFlag(true);
        GetRFIDThread.getInstance().startThread();
        GetRFIDThread.getInstance().setIfPostMsg(true);
        btnRead.setText(R.string.rfid_stop);
    }

    private void stopRead() {
        if (reading) {
            reading = false;
            // Posting is turned off first, so no tag arrives while the thread is cleared and the
            // reader stopped.
            GetRFIDThread.getInstance().setIfPostMsg(false);
            GetRFIDThread.getInstance().clearThread();
            uhf.stopInventory();
            btnRead.setText(R.string.rfid_start);
        }
    }

    @Override
    public void postResult(String[] text) {
        // text[1] carries the tag's serial.
        final String sn = text[1];
        runOnUiThread(() -> {
            // Tags that arrive after stopRead, empty ones and repeats are all dropped here.
            if (reading && sn != null && !sn.isEmpty() && snSet.add(sn)) {
                toCheck.add(sn);
                checkNext();
            }
        });
    }

    private boolean full() {
        // The entries given in count too: maxSnCount 5 with 3 given leaves room for 2.
        return max > 0 && snList.length() >= max;
    }

    private void checkNext() {
        // Tags that need no server answer are handled in one pass. The loop stops at the first
        // query, or when full, leaving the rest queued.
        while (checkingSn == null && !toCheck.isEmpty() && !full()) {
            String sn = toCheck.poll();
            // The listed-or-chosen check comes before NoCheckSNList, so a listed serial is refused
            // even when it need not be checked.
            if (SaleAddandIOoutSNScanActivity.contains(snList, sn) || SaleAddandIOoutSNScanActivity.contains(otherSelectedSn, sn)) {
                AndroidUtil.showToastMessage(this, "序列号" + sn + "已扫描，请勿重复扫描", Toast.LENGTH_SHORT);
            } else if (SaleAddandIOoutSNScanActivity.contains(noCheckSn, sn)) {
                take(sn);
            } else {
                checkingSn = sn;
                try {
                    business.querySnExist(new JSONArray().put(sn), getIntent().getStringExtra("ProductId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void handle(Object object, MessageType action) {
        if (!(object instanceof BusinessData)
                || !SaleAndStorageBusiness.ACT_Sn_QuerySnExist.equals(((BusinessData) object).getActionName())) {
            super.handle(object, action);
            return;
        }
        // checkingSn is cleared before parsing, so a bad reply still lets checkNext send the next
        // query.
        String sn = checkingSn;
        checkingSn = null;
        try {
            JSONObject data = ((BusinessData) object).getData();
            if (!data.getBoolean(BusinessData.RP_IsSuccess)) {
                AndroidUtil.showToastMessage(this, data.getString(BusinessData.RP_Message), Toast.LENGTH_SHORT);
            } else if (adding == data.getJSONObject(BusinessData.PARAM_DATA).optBoolean("IsExist")) {
                // Reached when IsExist equals adding: a stock-in refuses a serial that exists, a
                // stock-out one that does not. A missing IsExist counts as false.
                AndroidUtil.showToastMessage(this, "序列号" + sn + (adding ? "已存在" : "不存在"), Toast.LENGTH_SHORT);
            } else {
                take(sn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        checkNext();
    }

    private void take(String sn) {
        try {
            // Each taken serial is appended as an object holding only SerialNo.
            snList.put(new JSONObject().put("SerialNo", sn));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JoyinWiseApplication.getInstance().playSound();
        tvState.setText(getString(R.string.rfid_count, ++taken));
        tvTags.append(tvTags.length() == 0 ? sn : "\n" + sn);
        // Reaching the limit stops the reader, and tags still queued are not checked.
        if (full()) {
            stopRead();
        }
    }

    /** The list the page gave with the SerialNos taken added. */
    private void handBack() {
        ShowSelectedSNEvent event = new ShowSelectedSNEvent(snList.toString());
        // The page's Id extra is attached to the event unchanged.
        event.setId(getIntent().getStringExtra("Id"));
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDestroy() {
        // Stops the reader if the screen closes while reading, then hands tag results back to the
        // previous BackResult.
        stopRead();
        GetRFIDThread.getInstance().setBackResult(before);
        super.onDestroy();
    }
}
