package talnolor;

import android.content.Context;

import de.talnolor.data.callbacks.LoadDataCallback;

/**
 * Loads the remaining data of a connection section. Sections of the timetable interface's trip
 * answers come with their stops, segments and geometry, so the task completes at once.
 */
public class JourneyLoader {
    public final Context context;

    public JourneyLoader(Context context) {
        this.context = context;
    }

    public static JourneyLoader create(Context context) {
        return new JourneyLoader(context);
    }

    public Task create(Connection connection, int sectionIndex, ConnectionSection section, LoadDataCallback callback) {
        return new Task(callback);
    }

    /** One load of a section's data. */
    public static class Task {
        private final LoadDataCallback callback;

        Task(LoadDataCallback callback) {
            this.callback = callback;
        }

        public void execute() {
            callback.onLoadingComplete();
        }
    }
}
