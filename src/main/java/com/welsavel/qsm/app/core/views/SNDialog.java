/*
 * Shows a dialog with the serial number just scanned, a coloured progress line and continue,
 * finish and close controls whose click handlers the caller supplies. The constructor casts its
 * context to Activity, and the span colours come from the static BaseActivity.baseAct, so that
 * must be set before the text methods run. Each text method builds the tip from separate spans so
 * that the number gets its own colour.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.wise.seller.R;

public class SNDialog extends Dialog {

	private Button continueScanButton, finishScanButton;
	private TextView snNumberText, tipText;
	private ImageView closeImageView;

	/**
	 * The context must be an Activity, or the cast throws.
	 */
	public SNDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		Activity act = (Activity) context;
		setContentView(act.getLayoutInflater().inflate(R.layout.sn_dialog,
				null));
		continueScanButton = (Button) findViewById(R.id.btn_continue_scan);
		finishScanButton = (Button) findViewById(R.id.btn_finish_scan);
		snNumberText = (TextView) findViewById(R.id.tv_sn_number);
		tipText = (TextView) findViewById(R.id.tv_tip);
		closeImageView = (ImageView) findViewById(R.id.iv_close);
	}

	public void setBtnContinueScanOnClickListener(View.OnClickListener listener) {
		continueScanButton.setOnClickListener(listener);
	}

	public void setBtnFinishScanOnClickListener(View.OnClickListener listener) {
		finishScanButton.setOnClickListener(listener);
	}

	/**
	 * Shows the scanned count between two form-coloured text pieces, with the number in the money
	 * colour, and keeps continue visible.
	 */
	public void setInputtedSn(int scanedNum) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		continueScanButton.setVisibility(View.VISIBLE);
		SpannableString snTip = new SpannableString("已扫描");
		SpannableString snNum = new SpannableString(scanedNum + "");
		SpannableString snLeftTip = new SpannableString("个序列号");
		snTip.setSpan(
				new ForegroundColorSpan((BaseActivity.baseAct.getResources()
						.getColor(R.color.form_value))), 0,
				snTip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		snNum.setSpan(
				new ForegroundColorSpan((BaseActivity.baseAct.getResources()
						.getColor(R.color.list_item_money_text))), 0,
				snNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		snLeftTip.setSpan(
				new ForegroundColorSpan((BaseActivity.baseAct.getResources()
						.getColor(R.color.form_value))), 0, snLeftTip.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.append(snTip).append(snNum).append(snLeftTip);
		tipText.setText(builder);
	}

	public void setIvCloseOnClickListener(View.OnClickListener listener) {
		closeImageView.setOnClickListener(listener);
	}

	public void setNowSN(String sn) {
		snNumberText.setText(sn);
	}

	/**
	 * For num > 0, shows the remaining count the same way, e.g. 3 in the money colour. Zero or
	 * another negative hides continue and shows the done prompt.
	 */
	public void setRestSn(int num) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (num > 0) {
			continueScanButton.setVisibility(View.VISIBLE);
			SpannableString snTip = new SpannableString("还需继续扫描");
			SpannableString snNum = new SpannableString(num + "");
			SpannableString snLeftTip = new SpannableString("个序列号");
			snTip.setSpan(
					new ForegroundColorSpan((BaseActivity.baseAct
							.getResources().getColor(R.color.form_value))), 0,
					snTip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			snNum.setSpan(
					new ForegroundColorSpan((BaseActivity.baseAct
							.getResources().getColor(
									R.color.list_item_money_text))), 0,
					snNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			snLeftTip.setSpan(
					new ForegroundColorSpan((BaseActivity.baseAct
							.getResources().getColor(R.color.form_value))), 0,
					snLeftTip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			builder.append(snTip).append(snNum).append(snLeftTip);
		} else {
			// -1 leaves the continue button as it was, and the empty builder clears the tip.
			if (-1 != num) {
				continueScanButton.setVisibility(View.GONE);
				SpannableString snTip = new SpannableString("序列号已足够，请点击结束");
				snTip.setSpan(
						new ForegroundColorSpan((BaseActivity.baseAct
								.getResources().getColor(R.color.form_value))),
						0, snTip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				builder.append(snTip);
			}
		}
		tipText.setText(builder);
	}
}
