/*
 * Captures the arguments of one print request in final fields so that, when the SuccessCallBack
 * fires, LabelPrintConfirmActivity.handlePrintResult receives them alongside the JSON result. The
 * constructor stores references only, so later changes to the passed map or array are seen by the
 * handler.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.bluetooth.BluetoothDevice;

import com.welsavel.qsm.app.core.common.net.SuccessCallBack;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards a successful request result, together with the captured print arguments, to {@link LabelPrintConfirmActivity}.
 */
public final class LabelPrintCallback implements SuccessCallBack {
    private final LabelPrintConfirmActivity activity;
    private final Map params;
    private final int printMode;
    private final int[] ids;
    private final BluetoothDevice device;

    public LabelPrintCallback(LabelPrintConfirmActivity activity, Map params, int printMode, int[] ids, BluetoothDevice device) {
        this.activity = activity;
        this.params = params;
        this.printMode = printMode;
        this.ids = ids;
        this.device = device;
    }

    /**
     * Any JSONException from the activity's handler reaches the caller of onSuccess.
     */
    @Override
    public final void onSuccess(JSONObject result) throws JSONException {
        activity.handlePrintResult(this.params, this.printMode, this.ids, this.device, result);
    }
}
