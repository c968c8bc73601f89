package com.welsavel.qsm.wise.seller.activity.scan;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.uhf.base.UHFManager;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;
import com.welsavel.qsm.wise.seller.rfid.BackResult;
import com.welsavel.qsm.wise.seller.rfid.GetRFIDThread;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads serial numbers from RFID tags with the application's UHF module and hands them back to the
 * H5 page (ShowSelectedSNEvent) as its SNList with the new SerialNos added. Without a reader the
 * screen shows the failure.
 */
public class RFIDActivity extends BaseActivity implements BackResult {

    private UHFManager uhf;
    private BackResult before;
    private boolean reading;
    private final Set<String> snSet = new LinkedHashSet<>();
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
        uhf = JoyinWiseApplication.getInstance().getUhfMangerImpl();
        if (uhf != null && uhf.powerOn()) {
            tvState.setText(getString(R.string.rfid_count, 0));
        } else {
            tvState.setText(R.string.rfid_no_reader);
            btnRead.setEnabled(false);
        }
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
            GetRFIDThread.getInstance().setIfPostMsg(false);
            GetRFIDThread.getInstance().clearThread();
            uhf.stopInventory();
            btnRead.setText(R.string.rfid_start);
        }
    }

    @Override
    public void postResult(String[] text) {
        final String sn = text[1];
        runOnUiThread(() -> {
            if (reading && sn != null && !sn.isEmpty() && snSet.add(sn)) {
                JoyinWiseApplication.getInstance().playSound();
                tvState.setText(getString(R.string.rfid_count, snSet.size()));
                tvTags.setText(String.join("\n", snSet));
            }
        });
    }

    /** The SNList the page gave (SNList or SnList) with the SerialNos read added. */
    private void handBack() {
        String given = getIntent().hasExtra("SNList") ? getIntent().getStringExtra("SNList") : getIntent().getStringExtra("SnList");
        try {
            JSONArray list = given == null ? new JSONArray() : new JSONArray(given);
            Set<String> have = new LinkedHashSet<>();
            for (int i = 0; i < list.length(); i++) {
                have.add(list.getJSONObject(i).optString("SerialNo"));
            }
            for (String sn : snSet) {
                if (have.add(sn)) {
                    list.put(new JSONObject().put("SerialNo", sn));
                }
            }
            ShowSelectedSNEvent event = new ShowSelectedSNEvent(list.toString());
            event.setId(getIntent().getStringExtra("Id"));
            EventBus.getDefault().post(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        stopRead();
        GetRFIDThread.getInstance().setBackResult(before);
        super.onDestroy();
    }
}
