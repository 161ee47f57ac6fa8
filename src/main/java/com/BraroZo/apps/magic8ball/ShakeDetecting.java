package com.BraroZo.apps.magic8ball;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

public class ShakeDetecting implements SensorEventListener {

    // A g-force above this counts as a shake; the phone lying still gives about 1 g.
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
    // Shakes closer together than this are one shake, so one shake gives one answer.
    private static final int SHAKE_SLOP_TIME_MS = 500;

    private final OnShakeListener mListener;
    private long mShakeTimestamp = -SHAKE_SLOP_TIME_MS;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeDetecting(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        if (gForce > SHAKE_THRESHOLD_GRAVITY && now - mShakeTimestamp >= SHAKE_SLOP_TIME_MS) {
            mShakeTimestamp = now;
            mListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
