/*
 * Records 16 kHz mono 16-bit PCM from the microphone into a .pcm file, using one static
 * AudioRecord guarded by a lock. startRecord opens a new file and starts a writer thread that
 * copies reads to disk while the volatile isRecording flag is true. stopRecord pauses and
 * continueRecord appends to the same file. finishRecord or resetRecord stops recording, waits
 * briefly for the writer and releases the recorder, so a later startRecord builds a fresh one.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.welsavel.qsm.app.core.common.FileUtil;
import com.welsavel.qsm.app.core.common.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
* 录音工具类
*/
public class AudioRecordUtil {
    /**
     * Volatile because writer threads read it outside the lock; clearing it is how every stop path
     * ends the write loop.
     */
    private static volatile boolean isRecording = false;
    private static AudioRecord audioRecord = null;
    private static String fileName = "";
    private static final String CACHE_DIR = "/QSM_FILE_CACHE/";
    private static final String TAG = "AudioRecordUtil";
    private static Thread recordingThread = null;

    private static int recordBufsize = 0;
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final Object lock = new Object();

    /**
     * 初始化对象
     */
    public static AudioRecord getInstance() {
        synchronized (lock) {
            if(null == audioRecord){
                // The minimum buffer for these settings sizes both the recorder and each read; at
                // 16000 samples a second of 2-byte mono samples, the file grows by 32000 bytes per
                // second.
                recordBufsize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, recordBufsize);
                File fileCacheMainDir = FileUtil.getFileCacheMainDir();
                File dir = new File(fileCacheMainDir.toString() + CACHE_DIR);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
            return audioRecord;
        }
    }

    /**
     * 开始录音
     */
    public static void startRecord(){
        synchronized (lock) {
            if(isRecording){
                return;
            }
            if(null == audioRecord){
                getInstance();
            }
            File fileCacheMainDir = FileUtil.getFileCacheMainDir();
            // The current time in milliseconds names each recording, so a later start writes a new
            // file instead of overwriting an earlier one.
            fileName = fileCacheMainDir.toString() + CACHE_DIR + System.currentTimeMillis() + ".pcm";
            File file = new File(fileName);
            try {
                if(!file.exists()){
                    file.createNewFile();
                    LogUtil.i(TAG,"创建录音文件->" + fileName);
                }

            }catch (Exception e){
                LogUtil.i(TAG,"创建录音文件失败->" + fileName);
                e.printStackTrace();
            }
            // The flag is raised before the writer starts; otherwise its loop would see false and
            // exit at once.
            isRecording = true;
            audioRecord.startRecording();
            LogUtil.i(TAG,"开始录音");

            recordingThread = newWriterThread(audioRecord, file, false);
            recordingThread.start();
        }
    }

    private static Thread newWriterThread(final AudioRecord recorder, final File file, final boolean append) {
        return new Thread(() -> {
            byte[] audioData = new byte[recordBufsize];
            FileOutputStream fos = null;
            try {
                // append false truncates the file for a new recording; continueRecord passes true
                // so resumed audio lands after the paused part.
                fos = new FileOutputStream(file, append);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(null != fos) {
                while (isRecording) {
                    int numBytesRead = recorder.read(audioData, 0, recordBufsize); // 这里将数据读入刚刚声明的字节数组中
                    // Only positive byte counts are written; error codes and empty reads are
                    // skipped, and the loop polls again.
                    if (AudioRecord.ERROR_INVALID_OPERATION != numBytesRead && numBytesRead > 0) {
                        try {
                            fos.write(audioData, 0, numBytesRead);
                            LogUtil.i(TAG,"写录音数据->" + numBytesRead);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if(null != fos) {
                try {
                    fos.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }

        });
    }

    /**
     * 暂停 录音
     */
    public static void stopRecord(){
        synchronized (lock) {
            // 将标志位置为false
            isRecording = false;
            // The recorder and file name are kept so continueRecord can resume into the same file;
            // the writer is not joined here and ends on its own once it sees the cleared flag.
            if(null != audioRecord) {
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    try {
                        audioRecord.stop();
                    } catch (IllegalStateException e) {
                        LogUtil.e(TAG, "Error stopping AudioRecord", e);
                    }
                }
            }
        }
    }

    /**
     * 继续 录音
     */
    public static void continueRecord(){
        synchronized (lock) {
            // 继续recoding
            if (null != audioRecord && AudioRecord.STATE_INITIALIZED == audioRecord.getState() && !isRecording) {
                if (null != recordingThread) {
                    try {
                        // Waiting up to one second lets the previous writer close its stream
                        // before a new one appends to the same file; the writer never takes the
                        // lock, so joining while holding it cannot deadlock.
                        recordingThread.join(1000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                isRecording = true;
                audioRecord.startRecording();
                recordingThread = newWriterThread(audioRecord, new File(fileName), true);
                recordingThread.start();
            }
        }
    }

    /**
     * 完成 录音
     * @return 录音文件地址
     */
    public static String finishRecord(){
        synchronized (lock) {
            LogUtil.i(TAG,"停止录音");
            // 将标志位置为false
            isRecording = false;
            if (audioRecord != null) {
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    try {
                        audioRecord.stop();
                    } catch (IllegalStateException e) {
                        LogUtil.e(TAG, "Error stopping AudioRecord", e);
                    }
                }
            }
            if (null != recordingThread) {
                try {
                    // The join lets the writer flush and close the file before its path is
                    // returned; if the writer is still running after one second, the method
                    // carries on anyway.
                    recordingThread.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // 释放 AudioRecord 资源
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            recordingThread = null;
            // Returns the last file name even if nothing was recorded since, or an empty string if
            // no recording ever started.
            return fileName;
        }
    }

    /**
     * 重置录音 对象
     */
    public static void resetRecord(){
        // Same teardown as finishRecord without returning the path; the recorder is left null, so
        // the next startRecord creates a new one.
        synchronized (lock) {
            isRecording =false;
            if(null != audioRecord){
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    try {
                        audioRecord.stop();
                    } catch (IllegalStateException e) {
                        LogUtil.e(TAG, "Error stopping AudioRecord", e);
                    }
                }
            }
            if (recordingThread != null) {
                try {
                    recordingThread.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            recordingThread = null;
        }
    }
}
