/*
 * Plays the scan success sound and keeps at most one MediaPlayer alive, held in static fields.
 * play moves the work onto the main looper when called from another thread. startPlayer creates
 * and starts the player and schedules a fallback release. releasePlayer runs on completion, on
 * error, from that fallback or after a start failure, and it frees the player and cancels the
 * pending fallback.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.welsavel.qsm.wise.seller.R;

final class ScanSoundPlayer {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static MediaPlayer player;
    private static Runnable stopRunnable;

    public static void play(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (app == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startPlayer(app);
        } else {
            handler.post(() -> startPlayer(app));
        }
    }

    private static void startPlayer(Context context) {
        // While a sound is still playing, a new request does nothing instead of overlapping it.
        if (player != null) {
            return;
        }
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.scan_success);
            if (mediaPlayer == null) {
                return;
            }
            player = mediaPlayer;
            mediaPlayer.setOnCompletionListener(mediaPlayer1 -> releasePlayer(mediaPlayer1));
            mediaPlayer.setOnErrorListener((mediaPlayer1, what, extra) -> {
                releasePlayer(mediaPlayer1);
                return true;
            });
            // 3 秒后兜底释放播放器
            stopRunnable = () -> releasePlayer(mediaPlayer);
            handler.postDelayed(stopRunnable, 3000);
            mediaPlayer.start();
        } catch (RuntimeException ignored) {
            // If the failure happened before player was assigned, player is still null here and
            // releasePlayer returns at once.
            releasePlayer(player);
        }
    }

    private static void releasePlayer(MediaPlayer mediaPlayer) {
        // Only the current player is released. A late callback for an older or already freed
        // player does nothing.
        if (mediaPlayer == null || mediaPlayer != player) {
            return;
        }
        player = null;
        if (stopRunnable != null) {
            handler.removeCallbacks(stopRunnable);
            stopRunnable = null;
        }
        try {
            mediaPlayer.release();
        } catch (RuntimeException ignored) {
        }
    }
}
