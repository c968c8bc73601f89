/*
 * Manages the local H5 (vue) bundle. On first run it copies vue.zip from assets into the app's
 * data directory and unzips it, then can ask the server whether a newer bundle exists. If one
 * does, the user is prompted and a DownloadTask thread streams vue.zip to disk, posting progress
 * to a Handler. At 100 percent the archive is unzipped over the vue folder and the new version is
 * stored. Every end of the check (no update, failure or success) sets BaseActivity.canNext to
 * true.
 */
package com.welsavel.qsm.wise.seller.activity.h5;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.FileUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.ZipManager;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.h5.InputIPActivity;
import com.welsavel.qsm.wise.seller.h5.YYOtherWebView;
import com.welsavel.qsm.wise.seller.h5.YYWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5页面的文件下载 ,校验版本等工具类
 */
public class H5HotFixUtil {
    /**
     * Root for both vue.zip and the extracted vue folder; getVueFile points at vue/index.html
     * under it.
     */
    public static final String PATH = "data/data/" + AndroidUtil.getPakeageName() + "/";
    /**
     * Highest bundle version known; starts at 1 and only grows, through Math.max with the stored
     * value and with nowVersion after an install.
     */
    public static int curVueVersion = 1;
    /**
     * Version reported by the last server check; written to preferences only after a successful
     * unzip.
     */
    public static int nowVersion = 0;

    private ProgressBar downloadProgressBar = null;
    private Dialog vueDownloadDialog = null;

    public DownloadTask downloadTask = null;
    /**
     * Percent written by the download thread and read by the handler on each progress message.
     */
    public int progress = 0;


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this object. Message 1 means the download failed; any other value means progress changed.
     */
    public Handler fileUploadOrDownloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {

                if (1 == msg.what) {

                    if (vueDownloadDialog != null) {
                        vueDownloadDialog.dismiss();
                    }

                    BaseActivity.baseAct.alert("更新包下载异常，请检查网络连接是否正常!", (dialog, which) -> {
                        BaseActivity.canNext = true;
                    });
                } else {
                    // 下载vue文件

                    downloadProgressBar.setProgress(progress);

                    // Progress reaches exactly 100 only when bytes read equal the content length,
                    // for example 20480 of 20480. It is reset so a later download starts from 0.
                    if (100 == progress) {
                        progress = 0;
                        vueDownloadDialog.dismiss();

                        stopAllThreed();

                        new Thread(() -> {
                            LogUtil.d("H5HotFixUtil", "加载开始时间：" + System.currentTimeMillis());

                            String VueName = String.format(Locale.CHINA, "vue.zip");
                            String dirName = String.format(Locale.CHINA, "vue");
                            try {
                                // With isAssets false, extraction errors come back as
                                // RuntimeException. The catch releases canNext without storing
                                // nowVersion, leaving the old version recorded.
                                upZipVueFile(BaseActivity.baseContext, VueName, dirName, false);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                                BaseActivity.canNext = true;
                                return;
                            }
                            // The version is saved only after extraction, so a failed install is
                            // offered again at the next check.
                            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, APPConstants.CUR_VUE_VERSION, nowVersion);
                            curVueVersion = Math.max(nowVersion, curVueVersion);
                            LogUtil.d("H5HotFixUtil", "加载结束时间：" + System.currentTimeMillis());


                            BaseActivity.baseAct.runOnUiThread(() -> {
                                AndroidUtil.showToast("版本更新完成");
                            });

                            BaseActivity.canNext = true;

                        }).start();


                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * 检查服务端vue包是否有更新
     */
    private void checkVueVersion(Context context) {
        JSONObject json = new JSONObject();
        // Defaults to 1 when nothing is stored; the larger of the stored and in-memory values is
        // sent as VueVersion.
        int hasVersion = BusiUtil.getSharedPreferencesValue(context, APPConstants.CUR_VUE_VERSION, 1);
        curVueVersion = Math.max(curVueVersion, hasVersion);
        try {
            json.put("VueVersion", curVueVersion);
            json.put("ChannelId", AndroidUtil.getDeviceId(context));
            json.put("AppId", BusiUtil.getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(output -> {
            // When Data.HasNew is true, the URL, version, description and size from the same
            // object drive the prompt; otherwise the check ends here.
            boolean hasNew = output.getJSONObject("Data").getBoolean("HasNew");
            if (hasNew) {
                String url = output.getJSONObject("Data").getString("Url");
                nowVersion = output.getJSONObject("Data").getInt("NowVersion");
                String desc = output.getJSONObject("Data").getString("VueDesc");
                String size = output.getJSONObject("Data").getString("VueSize");
                fetchVueFileFromNet(context, url, nowVersion, desc, size);
            } else {
                BaseActivity.canNext = true;
            }
        }, json, "User/Common/CheckVueVersion");
    }

    /**
     * 删除文件
     */
    private static void deleteFile(File f) {
        // Deletes children first, since a directory that still has entries cannot be removed; a
        // missing file is left alone.
        if (f.isDirectory()) {
            File files[] = f.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File delFile = files[i];
                    if (delFile.exists()) {
                        deleteFile(delFile);
                    }
                }
            }
            f.delete();
        } else if (f.exists()) {
            f.delete();
        }

    }

    private void fetchVueFileFromAsset(final Context context, boolean autoCheck, boolean fetchH5) {
        new Thread(() -> {
            // The flag is set only after the copy and unzip, so an interrupted first copy is
            // repeated on the next launch.
            boolean hasAssetVueFile = BusiUtil.getSharedPreferencesValue(context, APPConstants.HAS_LOCAL_VUE_FILE, false);
            if (!hasAssetVueFile) {
                LogUtil.d(BusiUtil.Log_Tag, "本次从asset拷贝文件开始");
                AndroidUtil.copyFilesFromAssets(context, "vue.zip", PATH + "vue.zip");
                upZipVueFile(context, "vue.zip", "vue", true);

                // 记录本地第一次拷贝assets/vue.zip 内文件
                BusiUtil.setSharedPreferencesValue(context, APPConstants.HAS_LOCAL_VUE_FILE, true);
                LogUtil.d(BusiUtil.Log_Tag, "本次从asset拷贝文件结束");

                // The web views are created only after the bundle is in place.
                if(fetchH5) {
                    BaseActivity.baseAct.runOnUiThread(() -> {
                        /**
                         * 初始化YYWebView
                         */
                        YYWebView.getInstance(context);
                    });
                    BaseActivity.baseAct.runOnUiThread(() -> {
                        /**
                         * 初始化YYOtherWebView
                         */
                        YYOtherWebView.getInstance(context);
                    });

                }
            }

            // The server check is posted to the UI thread whether or not a copy happened this
            // time.
            if (autoCheck) {
                BaseActivity.baseAct.runOnUiThread(() -> {
                    checkVueVersion(context);
                });
            }
        }).start();

    }

    /**
     * 服务端文件符合版本更新,提示更新
     */
    private void fetchVueFileFromNet(Context context, String Url, int version, String desc, String size) {
        BaseActivity.baseAct.alert(desc, "", "版本更新 " + AndroidUtil.getAppVersionName(BaseActivity.baseContext) + "." + version, "立即更新（" + size + ")", (dialog, which) -> {

            // The dialog and progress bar must exist before download starts, since the handler
            // updates downloadProgressBar on every chunk.
            initDownloadVueDialog();
            String dir = PATH;
            download(Url, dir);

            vueDownloadDialog.show();
        }, 1);

    }

    public static String getVueFile() {
        String flag = JoyinWiseApplication.getContext().getResources().getString(R.string.is_test_h5);
        if (!"1".equals(flag)) {
            return String.format(Locale.CHINA, "file:///%svue/index.html", PATH);
        } else {
            return InputIPActivity.getIP();
        }
    }

    /**
     * 初始化下载vue包的进度条对话框
     */
    private Dialog initDownloadVueDialog() {

        LayoutInflater mInflater = BaseActivity.baseAct.getLayoutInflater();
        View v = mInflater.inflate(R.layout.vue_download_dialog, null);
        vueDownloadDialog = new Dialog(BaseActivity.baseAct);
        vueDownloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        vueDownloadDialog.setContentView(v);
        vueDownloadDialog.setCanceledOnTouchOutside(false);
        downloadProgressBar = (ProgressBar) v.findViewById(R.id.downloadProgressBar);
        // 设置进度条的最大值
        downloadProgressBar.setMax(100);
        // 设置进度条的初始进度
        downloadProgressBar.setProgress(0);
        return vueDownloadDialog;
    }


    /**
     * For the asset bundle (isAssets true), the old vue folder is deleted first and extraction
     * errors are only logged. A downloaded bundle is extracted over the folder in place, and its
     * errors are rethrown. The archive is then deleted and YYWebView is cleared on the UI thread.
     */
    private static void upZipVueFile(Context context, String VueName, String dirName, boolean isAssets) {
        if (isAssets) {
            try {
                File f = new File(PATH + dirName);
                if (f.exists()) {
                    deleteFile(f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String str = "chmod 777 " + PATH + VueName;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(str);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        try {
            ZipManager.releaseZipToFile(PATH + VueName, PATH + dirName);
        } catch (IOException e) {
            e.printStackTrace();
            if (!isAssets) {
                throw new RuntimeException(e);
            }
        }

        // 解压后的文件，需要删除压缩包
        FileUtil.delete(PATH + VueName);

        BaseActivity.baseAct.runOnUiThread(() -> {
            /**
             * 清空YYWebView
             */
            YYWebView.clear();
        });
    }

    /**
     * 非实时调用
     */
    public void checkH5File(Context context, boolean autoCheck, boolean fetchH5) {
        fetchVueFileFromAsset(context, autoCheck, fetchH5);
    }

    /**
     * Creates the target directory, resets a visible progress bar and replaces downloadTask with a
     * new thread writing to path plus vue.zip.
     */
    public void download(String urlStr, String path) {
        try {

            File aPath = new File(path);
            if (!aPath.exists()) {
                aPath.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(downloadProgressBar!=null && downloadProgressBar.isShown()) {
            downloadProgressBar.setProgress(0);
        }

        downloadTask = new DownloadTask(urlStr, path + String.format(Locale.CHINA, "vue.zip"));
        downloadTask.start();
    }

    public class DownloadTask extends Thread {
        String urlStr;
        String fileName;
        /**
         * Checked once per buffer after each read; stopAllThreed sets it.
         */
        boolean isStop = false;

        public DownloadTask(String urlStr, String fileName) {
            this.urlStr = urlStr;
            this.fileName = fileName;
        }

        public void run() {

            OutputStream output = null;
            InputStream input = null;
            try {
                URL url = new URL(urlStr);
                URLConnection connection = url.openConnection();
                // Content length is -1 when the server does not send it; the computed percent is
                // then negative and the install step is never reached.
                int contentLength = connection.getContentLength();
                File file = new File(fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                input = connection.getInputStream();
                output = new FileOutputStream(file);
                byte[] buffer = new byte[1024 * 10];
                int total = 0;
                while (true) {

                    int count = input.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    if (isStop) {
                        break;
                    }
                    total += count;
                    output.write(buffer, 0, count);
                    // Percent of bytes so far, so 51200 of 102400 gives 50; one progress message
                    // is sent per chunk written.
                    progress = Double.valueOf(total * 1.0 / contentLength * 100).intValue();
                    fileUploadOrDownloadHandler.sendEmptyMessage(0);
                }

                output.flush();
                // Reached when the loop ends by end of stream or by isStop, before the streams
                // close in finally.
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseAct, BaseActivity.fileName, true);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Any failure, including opening the connection or the file, posts message 1. The
                // user is then alerted, and canNext is released when the alert button is pressed.
                fileUploadOrDownloadHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                fileUploadOrDownloadHandler.sendEmptyMessage(1);
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 停止所有的下载线程
     */
    public void stopAllThreed() {
        // Sets the stop flag and interrupts the thread; the loop sees the flag only after its next
        // read returns.
        if (downloadTask != null) {
            downloadTask.isStop = true;
            downloadTask.interrupt();
        }
    }

}
