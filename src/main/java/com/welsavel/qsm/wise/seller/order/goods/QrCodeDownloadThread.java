/*
 * Background thread that asks the activity's AsyncImageLoader to fetch photoUrl under a random
 * UUID name, passing the activity so its imageLoaded shows the result toast.
 */
package com.welsavel.qsm.wise.seller.order.goods;

import java.util.UUID;

class QrCodeDownloadThread extends Thread {
    final QRcodeOpenInternetShopActivity activity;

    QrCodeDownloadThread(QRcodeOpenInternetShopActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        activity.imageLoader.loadImageByUrlCallBack(activity.photoUrl, UUID.randomUUID().toString(), "1", activity);
    }
}
