/*
 * Saves a list of bitmaps to the gallery through ImageUtil on a background thread, optionally
 * adding two bundled guide images before and after them. It then posts back through a Handler to
 * close the progress bar and ask whether to open the messaging app for sharing. The progress bar
 * closed at the end is the one showSaveProgress opens, so that call belongs before
 * saveImagesToAlbum. confirmMsg is read only when the dialog opens, so setConfirmMsg must be
 * called before then.
 */
package com.welsavel.qsm.wise.seller.activity.share;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;

/**
 * 商品图片分享，保存图片至相册
 */
public class ProductImageShareHelper {
	private BaseActivity activity;
	private List<Bitmap> bitmaps;
	private boolean showGuide;
	private String confirmMsg;

	/**
	 * The no-argument constructor binds to the looper of the thread that builds the helper, so the
	 * helper must be built on a thread that has one, such as the UI thread.
	 */
	private Handler handler=new Handler();

	ProductImageShareHelper(BaseActivity activity, List<Bitmap> bitmaps, boolean showGuide) {
		this.activity = activity;
		this.bitmaps = bitmaps;
		this.showGuide = showGuide;
	}

	private void launchWeChat(){
		Intent intent = new Intent();
		// Explicit launcher component of the messaging app; NEW_TASK starts it in its own task.
		ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(cmp);
		activity.startActivity(intent);
	}

	void saveImagesToAlbum() {
		new Thread(() -> {
				if (showGuide) { // 优先保存头图
					ImageUtil.saveImageToWXGallery(activity, ImageUtil.getBitmap(activity, R.drawable.share_img_end));
				}

				// 保存图片
				for (int i = 0; i < bitmaps.size(); i++) {
					Bitmap bitmap = bitmaps.get(i);
					ImageUtil.saveImageToWXGallery(activity, bitmap);
				}

				if (showGuide)
					// 保存尾图
					ImageUtil.saveImageToWXGallery(activity, ImageUtil.getBitmap(activity, R.drawable.share_img_start));

				// The one-second delay starts only after every save has finished. In the dialog,
				// the positive button calls launchWeChat and the negative button has no listener.
				handler.postDelayed(() -> {
					BaseActivity.baseAct.sendMessageToActivity("正在保存图片至相册", MessageType.CLOSE_PROGRESS_BAR);
					activity.confirm(confirmMsg, "去分享", "知道了", (dialog, which) ->launchWeChat(),null);
				}, 1000);
		}).start();
	}

	void showSaveProgress(){
		BaseActivity.baseAct.sendMessageToActivity("正在保存图片至相册", MessageType.SHOW_PROGRESS_BAR);
	}

	public void setConfirmMsg(String confirmMsg) {
		this.confirmMsg = confirmMsg;
	}

	public void setShowGuide(boolean showGuide) {
		this.showGuide = showGuide;
	}
}
