/*
 * Posts message 198 to the fragment's pageHandler every five seconds so the ads advance, until the
 * thread is interrupted.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.os.SystemClock;

/**
 * 首页广告轮播：每 5 秒向 pageHandler 发 198，翻到下一张广告；页面销毁时中断后停止
 */
class AdAutoScrollThread extends Thread {

    final HomeFragment fragment;

    AdAutoScrollThread(HomeFragment fragment) {
        this.fragment = fragment;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            SystemClock.sleep(5 * 1000);
            // SystemClock.sleep does not end early on interrupt, so one last sleep finishes before
            // this check sees it.
            if (isInterrupted()) {
                return;
            }
            fragment.pageHandler.sendEmptyMessage(198);
        }
    }
}
