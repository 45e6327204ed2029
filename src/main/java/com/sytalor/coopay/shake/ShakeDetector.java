/*
 * Detects shakes from the accelerometer and reports them to an OnShakeListener. start registers
 * for sensor events, and onSensorChanged compares each sample taken at least 70 ms after the
 * stored one with it, turning the change into a speed. A speed of 2500 or more fires the listener.
 * A lower speed, or any sample while paused, resets the baseline so the next event starts a new
 * measurement. pause only silences the listener while events keep arriving, and stop unregisters.
 */
package com.sytalor.coopay.shake;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
	private Context context;

	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastTime;
	boolean paused = false;
	private SensorManager sensorManager;
	private Sensor sensor;
	
	private OnShakeListener listener;
	
    public ShakeDetector(Context context) {
        this.context = context;
    }
    
    /**
     * Resets the baseline and the pause flag; if the device has no accelerometer, nothing is
     * registered and no events arrive.
     */
    public void start() {

    	lastTime = 0;
    	paused = false;
    	sensorManager =(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager != null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        if (sensor != null && sensorManager != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }

    }
    
    public void setListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void pause() {
        paused = true;
    }

    @SuppressLint("NewApi")
	public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override public void onAccuracyChanged(Sensor sensor, int acc) {

    }

    @Override public void onSensorChanged(SensorEvent event) {

        long curTime = System.currentTimeMillis();

        if (lastTime == 0) {
                lastTime = curTime;
                lastX = event.values[0];
                lastY = event.values[1];
                lastZ = event.values[2];
        } else {


        long diffTime = curTime - lastTime;

        if (diffTime >= 70) {
        	lastTime = curTime;

        	float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;

            lastX = x;
            lastY = y;
            lastZ = z;

            // Example: deltas of 3, 4 and 0 give 5, and over 100 ms that is 5 / 100 * 10000 = 500,
            // below 2500, so the baseline resets. A change of 20 within 80 ms gives exactly 2500
            // and fires.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) /
                diffTime * 10000;

            if (speed >= 2500 && !paused) {
               // listener must be set before any shake, since it is called without a null check;
               // after a shake lastTime stays set, so another shake can follow 70 ms later.
               listener.onShake();

            }else{
            	lastTime = 0;
            }

        }
        }

    }

}
