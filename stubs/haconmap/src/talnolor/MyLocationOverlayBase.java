/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import de.talnolor.haconmap.view.MapView;

/**
 * Stand-in renderer: the overlay that shows the device's own position. While active it asks the
 * app's location service for the position; the compass listener, once registered, keeps the
 * device orientation for the arrow.
 */
public abstract class MyLocationOverlayBase extends MapOverlay {

    /**
     * Registers the compass listener with the device's orientation sensor.
     */
    public static class CompassSensors {
        private final SensorManager sensorManager;

        CompassSensors(Context context) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }

        /**
         * A null sensor means the rotation vector sensor; a negative rate means the UI rate.
         */
        public void registerListener(SensorEventListener listener, Sensor sensor, int rate) {
            if (sensorManager == null) {
                return;
            }
            final Sensor used = sensor != null ? sensor : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (used != null) {
                sensorManager.registerListener(listener, used, rate < 0 ? SensorManager.SENSOR_DELAY_UI : rate);
            }
        }

        public void deregisterListener(SensorEventListener listener) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(listener);
            }
        }
    }

    public final Context context;
    public final MapView mapView;
    public final CompassSensors sensorManager;
    public boolean active;
    /**
     * The device heading in degrees from north, 0 while the compass is off.
     */
    public float orientation;

    public final SensorEventListener compassListener = new SensorEventListener() {
        private final float[] rotation = new float[9];
        private final float[] values = new float[3];

        @Override
        public void onSensorChanged(SensorEvent event) {
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
            SensorManager.getOrientation(rotation, values);
            orientation = (float) ((Math.toDegrees(values[0]) + 360) % 360);
            mapView.postInvalidate();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public MyLocationOverlayBase(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
        this.sensorManager = new CompassSensors(context);
    }

    public void enableMyLocation() {
        active = true;
    }

    public void disableMyLocation() {
        active = false;
        sensorManager.deregisterListener(compassListener);
    }

    public void disableCompass() {
        orientation = 0f;
        mapView.postInvalidate();
    }
}
