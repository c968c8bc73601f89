/*
 * Shows a QR code image whose address arrives in the "PhotoUrl" intent extra, and lets the user
 * share it to WeChat friends or Moments or save it. Which layout is used depends only on whether a
 * "FromMain" extra is present. Each share or save button first checks JoyinWiseApplication's
 * connectivity flag and shows a toast instead when it is false. Saving runs QrCodeDownloadThread,
 * which reads this activity's imageLoader and photoUrl fields and passes the activity back as the
 * callback, so onCreate must have set both before the button is pressed.
 */
package com.welsavel.qsm.wise.seller.order.goods;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;

public class QRcodeOpenInternetShopActivity extends BaseActivity implements AsyncImageLoader.ImageCallback {
    private ImageView qrImage;
    /**
     * Package-private so QrCodeDownloadThread can reach it; it stays null until onCreate builds
     * it.
     */
    AsyncImageLoader imageLoader = null;
    String photoUrl = "";// 二维码的url

    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void imageLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl) {
        // also called from QrCodeDownloadThread: a toast is shown on the main thread
        runOnUiThread(() -> Toast.makeText(baseContext,"成功下载二维码",Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the presence of the extra matters, not its value.
        boolean isFromMenu  = getIntent().hasExtra("FromMain");
        if (isFromMenu) {//主页面传进来的
            setContentView(R.layout.qr_code_open_internet_shop_2);
            ((TitleBarView) findViewById(R.id.title)).setTitle("我的二维码");
        } else {
            setContentView(R.layout.qr_code_open_internet_shop);
        }
        qrImage=findViewById(R.id.qr_img);
        imageLoader = new AsyncImageLoader(this, isHidePicture);
        // Replaces the empty default and is null when the extra is absent.
        photoUrl = getIntent().getStringExtra("PhotoUrl");
        // The displayed image goes through the static Picasso path with no callback; the
        // imageLoader instance is used only by the save thread.
        AsyncImageLoader.loadImageByPicasso(qrImage, photoUrl
                , null, this, true, 0, 0, false);


        findViewById(R.id.cancel_btn).setOnClickListener(v -> finish());

        findViewById(R.id.wx_btn).setOnClickListener(v -> {
            if (!JoyinWiseApplication.isServer_can_connection()) {
                AndroidUtil.showToastMessage(QRcodeOpenInternetShopActivity.this,"没有网络，请检查网络链接",0);
                return;
            }
            shareToWeChatFriend();
        });//微信好友

        findViewById(R.id.pyq_btn).setOnClickListener(v ->
        {
            if (!JoyinWiseApplication.isServer_can_connection()) {
                AndroidUtil.showToastMessage(QRcodeOpenInternetShopActivity.this,"没有网络，请检查网络链接",0);
                return;
            }
            shareToWeChatMomentsFriend();
        });//朋友圈
        findViewById(R.id.download_photo_btn).setOnClickListener(v -> {
            if (!JoyinWiseApplication.isServer_can_connection()) {
                AndroidUtil.showToastMessage(QRcodeOpenInternetShopActivity.this,"没有网络，请检查网络链接",0);
                return;
            }
            // Each tap starts its own thread, and each save uses a fresh random name.
            new QrCodeDownloadThread(this).start();
        });//保存图片
    }

    private void shareToWeChatFriend() {
        // Shares photoUrl as the image, with an empty title and fixed content text.
        ShareUtil.shareImageToWeChartFriend("", "内容", photoUrl);
    }

    private void shareToWeChatMomentsFriend() {
        ShareUtil.shareImageToWeChartMFriend("", "内容", photoUrl);
    }

}
