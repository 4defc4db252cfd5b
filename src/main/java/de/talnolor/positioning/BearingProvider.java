/*
 * Turns the device's rotation vector sensor into a compass bearing for its listeners, through one
 * instance per process. The instance registers with the sensor manager when the first bearing
 * listener arrives and unregisters when the last one leaves. On each sensor event it derives the
 * azimuth in degrees (0 to 360) and adds the screen rotation. It then hands both values to every
 * listener not held back by its minimum interval, either through the listener's handler or
 * directly on the sensor thread. Accuracy listeners form a separate list and are told the current
 * accuracy as soon as they are added.
 */
package de.talnolor.positioning;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's compass: reports the bearing (degrees clockwise from north) to its listeners while
 * at least one is registered.
 */
public final class BearingProvider implements SensorEventListener {

    /** Receives the bearing of the device and the orientation for the current screen rotation. */
    public interface BearingChangeListener {
        void onBearingChanged(float bearing, float orientation);
    }

    /** Receives the accuracy of the compass, one of the {@code SensorManager.SENSOR_STATUS_*} values. */
    public interface CompassAccuracyListener {
        void onCompassAccuracyChanged(int accuracy);
    }

    private static BearingProvider instance;

    /**
     * Keeps the application context where there is one, so the long-lived instance holds no
     * shorter-lived context.
     */
    public static synchronized BearingProvider getInstance(Context context) {
        if (instance == null) {
            instance = new BearingProvider(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Delivery settings of one bearing listener; lastUpdate is the elapsedRealtime of its last
     * delivery, 0 before the first.
     */
    private static final class Registration {
        final Handler handler;
        final long minInterval;
        long lastUpdate;

        Registration(Handler handler, long minInterval) {
            this.handler = handler;
            this.minInterval = minInterval;
        }
    }

    private final Context context;
    private final SensorManager sensorManager;
    /**
     * Guarded by this. Registering the same listener again replaces its registration and resets
     * its lastUpdate.
     */
    private final Map<BearingChangeListener, Registration> listeners = new HashMap<>();
    private final CopyOnWriteArrayList<CompassAccuracyListener> accuracyListeners = new CopyOnWriteArrayList<>();
    /**
     * Scratch arrays, overwritten on every sensor event.
     */
    private final float[] rotation = new float[9];
    private final float[] orientationValues = new float[3];
    /**
     * Reported to accuracy listeners added before the sensor has sent an accuracy.
     */
    private int accuracy = SensorManager.SENSOR_STATUS_UNRELIABLE;

    private BearingProvider(Context context) {
        this.context = context;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * @param handler     where the listener is called; null for the sensor thread
     * @param minInterval least milliseconds between two calls; negative for every change
     */
    public synchronized void registerListener(BearingChangeListener listener, Handler handler, long minInterval) {
        // Taken before the put, so the sensor is registered only when the map goes from empty to
        // non-empty. Without a rotation vector sensor, listeners simply never hear anything.
        boolean first = listeners.isEmpty();
        listeners.put(listener, new Registration(handler, minInterval));
        if (first && sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * Removing the last listener stops the sensor events.
     */
    public synchronized void deregisterListener(BearingChangeListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void addAccuracyListener(CompassAccuracyListener listener) {
        // addIfAbsent keeps a listener from being called twice per change. The current value is
        // then delivered at once, on the calling thread.
        accuracyListeners.addIfAbsent(listener);
        listener.onCompassAccuracyChanged(accuracy);
    }

    public void removeAccuracyListener(CompassAccuracyListener listener) {
        accuracyListeners.remove(listener);
    }

    private int screenRotationDegrees() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
        // A missing window manager or display counts as no rotation.
        switch (display != null ? display.getRotation() : Surface.ROTATION_0) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientationValues);
        // The azimuth comes in radians between -π and π. Adding 360 and taking the rest maps it
        // into 0 to 360, so -90° becomes 270°.
        float bearing = ((float) Math.toDegrees(orientationValues[0]) + 360f) % 360f;
        // For example, a bearing of 350 with the screen at ROTATION_90 gives 440 % 360 = 80.
        float orientation = (bearing + screenRotationDegrees()) % 360f;
        long now = SystemClock.elapsedRealtime();
        Map<BearingChangeListener, Registration> current;
        synchronized (this) {
            // A copy taken under the lock, so listeners may register or deregister during
            // delivery. The Registration objects are shared with the map, so lastUpdate writes
            // persist.
            current = new HashMap<>(listeners);
        }
        for (Map.Entry<BearingChangeListener, Registration> entry : current.entrySet()) {
            Registration registration = entry.getValue();
            // With a minInterval of 500 and the last delivery 300 ms ago, this event is skipped. A
            // minInterval of 0 or less delivers every event.
            if (registration.minInterval > 0 && now - registration.lastUpdate < registration.minInterval) {
                continue;
            }
            registration.lastUpdate = now;
            BearingChangeListener listener = entry.getKey();
            if (registration.handler != null) {
                registration.handler.post(() -> listener.onBearingChanged(bearing, orientation));
            } else {
                listener.onBearingChanged(bearing, orientation);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Stored so that later accuracy listeners get it, then forwarded on the sensor callback
        // thread.
        this.accuracy = accuracy;
        for (CompassAccuracyListener listener : accuracyListeners) {
            listener.onCompassAccuracyChanged(accuracy);
        }
    }
}
