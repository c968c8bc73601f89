/*
 * Sends shares either to WeChat through the application's IWXAPI or to the QQ package as a
 * plain-text ACTION_SEND intent. The public methods only pick the scene and route to shareLink,
 * shareImage or share. sendToWeChat fills in the title, the description and a timestamped
 * transaction before it sends. Remote images are downloaded first, and the share then resumes on
 * the main thread with the local path. A toast is shown and nothing is sent when the target app is
 * missing or the download fails.
 */
package com.welsavel.qsm.app.core.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;

/**
 * 分享到微信:通过微信 SDK 发给微信,好友为会话场景,朋友圈为朋友圈场景;链接以网页分享,
 * 图片以图片分享(网络图片先下载)。分享到 QQ(好友/空间):以系统分享(ACTION_SEND 文本)交给 QQ 应用。
 * 未安装时提示
 */
public class ShareUtil {

    private static final String QQ = "com.tencent.mobileqq";

    public static void shareToWeChartFriend(String title, String content, String url, String imgUrl, Bitmap thumb) {
        shareLink(SendMessageToWX.Req.WXSceneSession, title, content, url, thumb);
    }

    public static void shareToWeChartMFriend(String title, String content, String url, String imgUrl, Bitmap thumb) {
        shareLink(SendMessageToWX.Req.WXSceneTimeline, title, content, url, thumb);
    }

    public static void shareImageToWeChartFriend(String title, String content, String imgUrl) {
        shareImage(SendMessageToWX.Req.WXSceneSession, title, content, imgUrl);
    }

    public static void shareImageToWeChartMFriend(String title, String content, String imgUrl) {
        shareImage(SendMessageToWX.Req.WXSceneTimeline, title, content, imgUrl);
    }

    public static void shareToQQFriend(String title, String content, String url, String imgUrl, Bitmap thumb) {
        share(QQ, "QQ", title, content, url);
    }

    public static void shareByQQZone(String title, String content, String url, String imgUrl, String siteName, String site) {
        share(QQ, "QQ", title, content, url);
    }

    private static void shareLink(int scene, String title, String content, String url, Bitmap thumb) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        sendToWeChat(scene, message, title, content);
    }

    private static void shareImage(int scene, String title, String content, String imgUrl) {
        // A null or non-http value is sent straight to WeChat as an image path. Both http and
        // https URLs take the download branch.
        if (imgUrl == null || !imgUrl.startsWith("http")) {
            WXImageObject image = new WXImageObject();
            image.setImagePath(imgUrl);
            sendToWeChat(scene, new WXMediaMessage(image), title, content);
            return;
        }
        // The callback posts to the main looper, so the toast and the send run there whatever
        // thread the download reports on. The recursive call passes a file path, so it takes the
        // local branch and downloads only once.
        ImageUtil.downloadImage(imgUrl, file -> new Handler(Looper.getMainLooper()).post(() -> {
            if (file == null) {
                AndroidUtil.showToast("图片下载失败");
            } else {
                shareImage(scene, title, content, file.getPath());
            }
        }), false);
    }

    private static void sendToWeChat(int scene, WXMediaMessage message, String title, String content) {
        IWXAPI api = JoyinWiseApplication.getInstance().getIWXApi();
        if (!api.isWXAppInstalled()) {
            AndroidUtil.showToast("您还未安装微信");
            return;
        }
        message.title = title;
        message.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // "share" plus the current milliseconds gives each request its own transaction id.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    private static void share(String pkg, String appName, String title, String content, String url) {
        StringBuilder text = new StringBuilder();
        // Joins the non-empty parts with newlines, skipping null and empty ones: title "A",
        // content null and url "u" give "A\nu".
        for (String part : new String[]{title, content, url}) {
            if (part != null && part.length() > 0) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg)
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text.toString());
        // resolveActivity returns null when no activity in the QQ package handles the send, and
        // that case is reported as not installed.
        if (intent.resolveActivity(BaseActivity.baseContext.getPackageManager()) == null) {
            AndroidUtil.showToast("您还未安装" + appName);
            return;
        }
        // The intent is launched from the static BaseActivity.baseAct, so that field must hold a
        // live activity.
        BaseActivity.baseAct.startActivity(intent);
    }
}
