package com.welsavel.qsm.app.core.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;

/**
 * 分享到微信(好友/朋友圈)和 QQ(好友/空间):以系统分享(ACTION_SEND 文本)交给微信或 QQ 应用,
 * 未安装时提示。文本为标题、内容和链接;图片以其地址分享
 */
public class ShareUtil {

    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";

    public static void shareToWeChartFriend(String title, String content, String url, String imgUrl, Bitmap thumb) {
        share(WECHAT, "微信", title, content, url);
    }

    public static void shareToWeChartMFriend(String title, String content, String url, String imgUrl, Bitmap thumb) {
        share(WECHAT, "微信", title, content, url);
    }

    public static void shareImageToWeChartFriend(String title, String content, String imgUrl) {
        share(WECHAT, "微信", title, content, imgUrl);
    }

    public static void shareImageToWeChartMFriend(String title, String content, String imgUrl) {
        share(WECHAT, "微信", title, content, imgUrl);
    }

    public static void shareToQQFriend(String title, String content, String url, String imgUrl, Bitmap thumb) {
        share(QQ, "QQ", title, content, url);
    }

    public static void shareByQQZone(String title, String content, String url, String imgUrl, String siteName, String site) {
        share(QQ, "QQ", title, content, url);
    }

    private static void share(String pkg, String appName, String title, String content, String url) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, content, url}) {
            if (part != null && part.length() > 0) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg)
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text.toString());
        if (intent.resolveActivity(BaseActivity.baseContext.getPackageManager()) == null) {
            AndroidUtil.showToast("您还未安装" + appName);
            return;
        }
        BaseActivity.baseAct.startActivity(intent);
    }
}
