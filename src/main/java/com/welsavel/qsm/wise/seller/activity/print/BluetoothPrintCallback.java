/*
 * Holds the request parameters, print mode, id array and target device captured when a print
 * request is made. Once the request succeeds, it passes them unchanged, together with the JSON
 * result, to BluetoothActivity.handlePrintResult.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.bluetooth.BluetoothDevice;

import com.welsavel.qsm.app.core.common.net.SuccessCallBack;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards a successful request result, together with the captured print arguments, to {@link BluetoothActivity}.
 */
public final class BluetoothPrintCallback implements SuccessCallBack {

    private final BluetoothActivity activity;
    private final Map params;
    private final int printMode;
    private final int[] ids;
    private final BluetoothDevice device;

    public BluetoothPrintCallback(BluetoothActivity activity, Map params, int printMode, int[] ids, BluetoothDevice device) {
        this.activity = activity;
        this.params = params;
        this.printMode = printMode;
        this.ids = ids;
        this.device = device;
    }

    /**
     * A JSONException thrown by the activity's handler is not caught here and propagates to
     * whoever invokes the callback.
     */
    @Override
    public final void onSuccess(JSONObject result) throws JSONException {
        activity.handlePrintResult(this.params, this.printMode, this.ids, this.device, result);
    }
}
