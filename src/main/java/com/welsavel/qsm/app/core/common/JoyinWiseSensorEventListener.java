/*
 * Turns motion readings into a handler message. Each event whose x, y or z value exceeds 18 in
 * magnitude, while BaseActivity's isOpenedSharkHelp flag is set, posts a Message with what = 10 to
 * the handler given at construction.
 */
package com.welsavel.qsm.app.core.common;

import android.app.Service;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.welsavel.qsm.app.core.activity.BaseActivity;

public class JoyinWiseSensorEventListener implements SensorEventListener {

    private final static int SPEED_SHRESHOLD = 18;
    private Handler handler;

    public JoyinWiseSensorEventListener(Handler handler) {
        Vibrator vibrator = (Vibrator) BaseActivity.baseAct.getSystemService(Service.VIBRATOR_SERVICE);
        this.handler = handler;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float[] values = sensorEvent.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        // One axis past the limit is enough. For example, (3, -19, 9) passes because |-19| > 18,
        // and each qualifying event sends its own message.
        if ((Math.abs(x) > SPEED_SHRESHOLD || Math.abs(y) > SPEED_SHRESHOLD || Math.abs(z) > SPEED_SHRESHOLD) && BaseActivity.isOpenedSharkHelp) {
            Message m = new Message();
            m.what = 10;
            handler.sendMessage(m);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

}
