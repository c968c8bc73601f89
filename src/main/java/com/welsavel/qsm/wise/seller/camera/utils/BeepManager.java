/*
 * Gives scan feedback: a beep from a MediaPlayer created on first use and reused by rewinding,
 * plus a 200 ms vibration. close releases the player, and a later call creates a fresh one.
 */
package com.welsavel.qsm.wise.seller.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.welsavel.qsm.wise.seller.R;

/**
 * Beeps (raw/beep) and vibrates once for a decoded code; the beep is skipped while the phone's
 * ringer is not in normal mode.
 */
public final class BeepManager {

    private final Activity activity;
    private MediaPlayer mediaPlayer;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public synchronized void playBeepSoundAndVibrate() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Only the beep depends on the ringer mode. In silent or vibrate mode the vibration below
        // still runs.
        if (audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            if (mediaPlayer == null) {
                // MediaPlayer.create returns null when the sound cannot be prepared; the check
                // below then skips playback, and creation is tried again on the next call.
                mediaPlayer = MediaPlayer.create(activity, R.raw.beep);
            }
            if (mediaPlayer != null) {
                // Rewinding lets the same player replay from the start on every scan.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
    }

    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
