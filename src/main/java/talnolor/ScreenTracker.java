/*
 * Assembles screen-view tracking parameters into a PrefStore built on the tracker's shared
 * PrefStore. A ScreenTrackingBuilder collects a path, optional title, extra params and numbered
 * dimensions, and build copies them into fixed numbered slots and named 'dimension' entries.
 */
package talnolor;

import java.util.HashMap;
import java.util.Map;

public class ScreenTracker  {

    static {
        LogTags.forClass(ScreenTracker.class);
    }

    public static class ScreenTrackingBuilder extends ScreenTracker.TrackerHolder {
        public final String path;
        public String title;

        public final ExtraParams extraParams;

        public final Map<Integer, String> dimensions;

        public ScreenTrackingBuilder(ScreenTracker tracker, String path) {
            super(tracker);
            extraParams = new ExtraParams();
            dimensions = new HashMap<>();
            this.path = path;
        }

        public PrefStore build() {
            // Only a null path is rejected; the title may stay null.
            if (path == null) {
                throw new IllegalArgumentException("Screen tracking requires a non-empty path");
            }

            PrefStore prefStore = new PrefStore(tracker.tracker);
            prefStore.setParam(3, path);
            prefStore.setParam(4, title);
            prefStore.setParam(13, null);
            prefStore.setParam(14, null);
            // Extra params are written only when at least one entry exists.
            if (extraParams.entries.size() > 0) {
                prefStore.setParam(23, extraParams.toString());
            }

            // HashMap iteration writes dimensions in no set order. Ids below 1 are logged and
            // skipped, longer values are cut to 255 characters, and an empty value is stored as
            // null, so id 2 with '' sets 'dimension2' to null.
            for (Map.Entry<Integer, String> entry : dimensions.entrySet()) {
                int id = entry.getKey();
                String value = entry.getValue();
                if (id < 1) {
                    Logger.tag(DimensionHelper.TAG).error("dimensionId should be great than 0 (arg: %d)", id);
                    continue;
                }
                if (value != null && value.length() > 255) {
                    value = value.substring(0, 255);
                    Logger.tag(DimensionHelper.TAG).warn("dimensionValue was truncated to 255 chars.");
                }
                if (value != null && value.length() == 0) {
                    value = null;
                }
                prefStore.setNamedParam("dimension" + id, value);
            }

            return prefStore;
        }
    }

    public final PrefStore tracker = new PrefStore(5);

    public static abstract class TrackerHolder {
        public final ScreenTracker tracker;

        public TrackerHolder(ScreenTracker tracker) {
            this.tracker = tracker;
        }
    }

}
