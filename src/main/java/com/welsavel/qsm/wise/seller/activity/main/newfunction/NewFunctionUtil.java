/*
 * Stateless static helper that shows the cloud-service explanation as a one-button alert on
 * whichever activity is passed in.
 */
package com.welsavel.qsm.wise.seller.activity.main.newfunction;

import com.welsavel.qsm.app.core.activity.BaseActivity;

/**
 * 新功能提示
 */
public class NewFunctionUtil {

    /**
     * 云服务说明：账户到期之后，数据保存在云服务器上，续费之后可以继续使用
     *
     * @param isFirstShow 是否是第一次自动弹出：第一次弹出时点击外面不关闭
     */
    public static void showCloudServerTipDialog(BaseActivity activity, boolean isFirstShow) {
        activity.alert("云服务说明", "您的数据保存在云服务器上，账户到期之后续费即可继续使用。", "知道了", null, !isFirstShow);
    }
}
