/*
 * Turns accelerometer readings into callbacks for when a shake starts and when it ends. start
 * registers at game rate, and each reading is compared with the one before it. stop unregisters
 * and forgets the last reading, so the first reading after a restart cannot count as a shake. The
 * shaking flag and lastShakeTime tie onShake to the later cancelShake.
 */
package com.renrania.reader.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer: a strong change of acceleration calls onShake, and calm for
 * STOP_DELAY after a shake calls cancelShake.
 */
public class ShakeListener implements SensorEventListener {
    private static final float SHAKE_THRESHOLD = 15f; // m/s² of change between two readings
    /**
     * Milliseconds without a strong change after which a shake counts as over.
     */
    private static final long STOP_DELAY = 500;

    public interface OnShakeListener {
        void onShake();

        void cancelShake();
    }

    private final SensorManager sensorManager;
    private OnShakeListener listener;
    private float lastX, lastY, lastZ;
    private boolean hasLast, shaking;
    private long lastShakeTime;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A device without an accelerometer gets no registration, so neither callback ever fires.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
        hasLast = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
        // The first reading has nothing to compare with, so hasLast keeps it from counting. For
        // example, a change of (12, 9, 3) gives a length of about 15.3, which is above 15 and
        // counts as a shake.
        boolean strong = hasLast && Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD;
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
        long now = System.currentTimeMillis();
        if (strong) {
            shaking = true;
            lastShakeTime = now;
            if (listener != null) {
                listener.onShake();
            }
        } else if (shaking && now - lastShakeTime > STOP_DELAY) {
            shaking = false;
            if (listener != null) {
                listener.cancelShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
