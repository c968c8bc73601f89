/*
 * Prints labels on the IntentService worker thread for intents carrying the Bluetooth label-print
 * action. processIntent reads the field flags, a preview tag and a bundle of LabelPrintModel
 * items, and takes the printer from the static PrinterInstance.mPrinter. A preview-tag intent
 * prints one demo label from the bundle's flags; any other prints each model in turn and reports
 * the outcome on EventBus as a BaseEvent. From Android O, onCreate puts the service in the
 * foreground before any intent is handled.
 */
package com.welsavel.qsm.app.core.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.telrovex.sdk.PrinterInstance;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.wise.seller.event.BaseEvent;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrint60;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrintModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LabelPrintService extends IntentService {

	/**
	 * Static, and reassigned from PrinterInstance.mPrinter at the start of every print intent.
	 */
	private static PrinterInstance printer;
	private String previewTag = "";
	private ArrayList<Boolean> printFields = null;
	private ArrayList<LabelPrintModel> printModels;

	public LabelPrintService() {
		super("LabelPrintService");
	}

	private void processIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (action.equals(WiseActions.Bluetooth_LabelPrint)) {
				// Replaced by the bundle's copy when the demo path is taken.
				printFields = (ArrayList<Boolean>) intent.getSerializableExtra("labelPrintField");
				printer = PrinterInstance.mPrinter;
				previewTag = intent.getStringExtra("LabelPrintPreviewActivityTag");
				Bundle bundle = intent.getBundleExtra("BUNDLE_LABEL_PRINT");
				printModels = (ArrayList<LabelPrintModel>) bundle.getSerializable("printModelArrayList");
				// Only the exact tag value selects the demo path; a missing tag (null) falls into
				// normal printing.
				if (!"LabelPrintPreviewActivityTag".equals(previewTag)) {
					printLabels(printModels);
				} else {
					printFields = (ArrayList<Boolean>) bundle.getSerializable("labelPrintField");
					printDemo(printFields);
				}
			}
		} else {
			LogUtil.e("LabelPrintService", "handleIntent()---> intent为null！");
		}
	}

	/**
	 * Failures are only logged here, so the demo path posts no EventBus result.
	 */
	private void printDemo(ArrayList<Boolean> printFields) {
		try {
			LabelPrint60 labelPrint60 = new LabelPrint60();
			labelPrint60.doPrintDemo(printFields, printer);
		} catch (Exception e) {
			LogUtil.e("LabelPrintService", e.toString());
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A service started in the foreground must call startForeground promptly on Android O and
		// later, and the notification channel "40" has to exist before the notification is built
		// on it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel("40", AndroidUtil.getPakeageName(),
					NotificationManager.IMPORTANCE_DEFAULT);
			manager.createNotificationChannel(channel);

			Notification notification = new NotificationCompat.Builder(this, "40")
					.build();
			startForeground(2, notification);
		}
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		// IntentService calls this on one background thread, one intent at a time, so the fields
		// are never written by two prints at once.
		processIntent(intent);
	}

	/**
	 * 接收bundle打印标签
	 */
	private void printLabels(ArrayList<LabelPrintModel> labelPrintModels) {
		try {
			// Missing or empty models post a sticky error event, so a subscriber that registers
			// later still receives it; success is posted non-sticky.
			if (labelPrintModels == null || labelPrintModels.isEmpty()) {
				EventBus.getDefault().postSticky(new BaseEvent("LabelPrintService", "print_error"));
			} else {
				for (int i = 0; i < labelPrintModels.size(); i++) {
					// Each model gets its own LabelPrint60 and prints in order; an exception on
					// one skips the remaining labels and posts the error event.
					LabelPrint60 labelPrint60 = new LabelPrint60(printModels.get(i));
					labelPrint60.executePrint(printer);
				}
				EventBus.getDefault().post(new BaseEvent("LabelPrintService", "print_finish"));
			}
		} catch (Exception e) {
			EventBus.getDefault().postSticky(new BaseEvent("LabelPrintService", "print_error"));
		}
	}
}
