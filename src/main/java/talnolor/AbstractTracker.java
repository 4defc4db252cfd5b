/*
 * Turns tracking calls into TrackingEntry objects. Each tracking method looks up a configured node
 * in the TrackingConfig by section ("event", "screen" or "external-event") and by key, builds an
 * entry from that node, and passes it to the subclass hook trackEntry or trackScreenEntry. An
 * unknown key is dropped, and a warning is logged only in debug builds. The session calls go
 * straight to resetSession and endSessionInternal.
 */
package talnolor;

import android.app.Activity;
import android.util.Log;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.utils.AppUtils;

import java.util.Map;
import java.util.Objects;

public abstract class AbstractTracker implements TrackingHandler {
    /**
     * Final reference read on every tracking call; subclasses can read it as well.
     */
    public final TrackingConfig tracker;

    public AbstractTracker(TrackingConfig tracker) {
        this.tracker = tracker;
    }

    public abstract void endSessionInternal();

    public abstract void resetSession();

    public abstract void trackEntry(TrackingEntry trackingEntry);

    public abstract void trackScreenEntry(Activity activity, TrackingEntry trackingEntry);

    @Override
    public void trackExternalEvent(String str, String str2, Map<String, String> map) {
        // Screen and non-screen external events share the "external-event" section. str selects
        // the node, and str2 goes to createFrom along with the map.
        XmlNode entry = this.tracker.findEntry("external-event", str);
        if (entry != null) {
            trackEntry(TrackingEntry.createFrom(entry, str2, map));
        } else if (AppUtils.isDebug()) {
            Log.w("TRACKING", "No such prefix defined: " + str);
        }
    }

    @Override
    public void trackScreen(Activity activity, String str, Map<String, String> map) {
        XmlNode entry = this.tracker.findEntry("screen", str);
        if (entry != null) {
            trackScreenEntry(activity, TrackingEntry.createFrom(entry, map));
        } else if (AppUtils.isDebug()) {
            Log.w("TRACKING", "No screen defined with key: " + str);
        }
    }

    @Override
    public void trackScreenExternalEvent(Activity activity, String str, String str2, Map<String, String> map) {
        XmlNode entry = this.tracker.findEntry("external-event", str);
        if (entry != null) {
            trackScreenEntry(activity, TrackingEntry.createFrom(entry, str2, map));
        } else if (AppUtils.isDebug()) {
            Log.w("TRACKING", "No such prefix defined: " + str);
        }
    }

    @Override
    public void newSession() {
        resetSession();
    }

    @Override
    public void trackWildcardEvent(String str, String str2, Map<String, String> map) {
        // Uses the same "event" section as trackEvent, but builds the entry with
        // createFromWildcard, which also gets str2. There is no internal-event fallback here.
        XmlNode entry = this.tracker.findEntry("event", str);
        if (entry != null) {
            trackEntry(TrackingEntry.createFromWildcard(entry, str2, map));
        } else if (AppUtils.isDebug()) {
            Log.w("TRACKING", "No event defined with wildcard key: " + str);
        }
    }

    @Override
    public void endSession() {
        endSessionInternal();
    }

    @Override
    public void trackEvent(String str, Map<String, String> map) {
        XmlNode entry = this.tracker.findEntry("event", str);
        if (entry != null) {
            trackEntry(TrackingEntry.createFrom(entry, map));
        } else {
            TrackingConfig config = this.tracker;
            Objects.requireNonNull(config);
            // Internal events without a configured entry are tracked when their category is enabled
            boolean enabled = false;
            if (str != null) {
                // This is a prefix match, so a key such as "internal-warn-timeout" follows the
                // "internal-warn" switch. A null key skips all three checks and ends in the debug
                // warning.
                if (str.startsWith("internal-info")) {
                    enabled = config.isEnabled("internal-info");
                } else if (str.startsWith("internal-warn")) {
                    enabled = config.isEnabled("internal-warn");
                } else if (str.startsWith("internal-error")) {
                    enabled = config.isEnabled("internal-error");
                }
            }
            if (enabled) {
                // Built from the raw key and the map, because no config node exists for this key.
                trackEntry(TrackingEntry.createFrom(str, map));
            } else if (AppUtils.isDebug()) {
                Log.w("TRACKING", "No event defined with key: " + str);
            }
        }
    }
}
