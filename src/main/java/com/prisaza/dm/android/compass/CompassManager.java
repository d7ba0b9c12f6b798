/*
 * Registers for rotation vector events in onResume and unregisters in onPause. Each accepted event
 * is turned into a rotation matrix and then an orientation, and its azimuth in degrees goes to the
 * listener. Events are forwarded only once setCompassListener has set a listener. onPause must
 * follow onResume, or the sensor keeps delivering.
 */
package com.prisaza.dm.android.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the device heading from the rotation vector sensor while resumed and hands the azimuth
 * (degrees, 0 = north) to its listener, at most once per the listener's interval.
 */
public class CompassManager implements SensorEventListener {

    public interface CompassListener {
        void onAzimuthChanged(float azimuth);
    }

    private final SensorManager sensorManager;
    /**
     * These reused buffers hold the 3x3 rotation matrix and the azimuth, pitch and roll, so no
     * arrays are allocated per event.
     */
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];
    private CompassListener listener;
    private long intervalMillis;
    /**
     * Starts at 0, so the first event always passes the throttle.
     */
    private long lastUpdate;

    public CompassManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setCompassListener(CompassListener listener, int intervalMillis) {
        this.listener = listener;
        this.intervalMillis = intervalMillis;
    }

    public void onResume() {
        // Without a sensor service there are no readings; onPause has the same guard.
        if (sensorManager == null) return;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // On a device without a rotation vector sensor, the listener is never called.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        // Dropped events do not move lastUpdate. With a 200 ms interval, an event 150 ms after the
        // last update is skipped and one at 210 ms goes through. An interval of 0 forwards every
        // event.
        if (listener == null || now - lastUpdate < intervalMillis) return;
        lastUpdate = now;
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // getOrientation gives the azimuth in radians from -π to π, so the degrees fall between
        // -180 and 180.
        float azimuth = (float) Math.toDegrees(orientation[0]);
        // Adding 360 and taking the remainder maps this onto 0 to 360. For example, -90 becomes
        // 270 and 45 stays 45.
        listener.onAzimuthChanged((azimuth + 360f) % 360f);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
