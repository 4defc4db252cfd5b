package de.talnolor.utils.logger;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Logs the app's server requests and their responses for the debug screens. Until a logger is set
 * with {@link #init}, requests are not logged.
 */
public abstract class RequestLogger {

    private static volatile RequestLogger logger = new NoLogger();

    /** Sets the logger that {@link #getInstance()} gives from now on. */
    public static void init(RequestLogger requestLogger) {
        logger = requestLogger;
    }

    public static RequestLogger getInstance() {
        return logger;
    }

    /** Reads the list of logged requests anew into {@link #getRequestsList()}. */
    public abstract void refreshLogsList(Context context);

    /** The ids of the logged requests. */
    public abstract LiveData<String[]> getRequestsList();

    /** The logged request with this id. */
    public abstract LiveData<RequestLogEntry> getRequest(Context context, String requestId);

    /** Opens the response of the entry in another app. */
    public abstract void open(Context context, RequestLogEntry entry);

    /** Shares the entries as files, after the header text; with separateFiles one file per entry. */
    public abstract void share(Context context, String headerText, RequestLogEntry[] entries, boolean separateFiles);

    public abstract void logRequest(Context context, long time, String requestId, String url, String requestBody,
                                    String httpMethod, Map<String, List<String>> headers);

    public abstract void logResponse(Context context, String requestId, byte[] data, Map<String, List<String>> headers);

    /** A stream to write the response body of the request to, or null when it is not logged. */
    public abstract OutputStream logResponse(Context context, String requestId, Map<String, List<String>> headers);

    /** Logs nothing. */
    private static final class NoLogger extends RequestLogger {
        private final MutableLiveData<String[]> emptyList = new MutableLiveData<>(new String[0]);

        @Override
        public void refreshLogsList(Context context) {
        }

        @Override
        public LiveData<String[]> getRequestsList() {
            return emptyList;
        }

        @Override
        public LiveData<RequestLogEntry> getRequest(Context context, String requestId) {
            throw new IllegalArgumentException("No logs found with ID = " + requestId);
        }

        @Override
        public void open(Context context, RequestLogEntry entry) {
        }

        @Override
        public void share(Context context, String headerText, RequestLogEntry[] entries, boolean separateFiles) {
        }

        @Override
        public void logRequest(Context context, long time, String requestId, String url, String requestBody,
                               String httpMethod, Map<String, List<String>> headers) {
        }

        @Override
        public void logResponse(Context context, String requestId, byte[] data, Map<String, List<String>> headers) {
        }

        @Override
        public OutputStream logResponse(Context context, String requestId, Map<String, List<String>> headers) {
            return null;
        }
    }
}
