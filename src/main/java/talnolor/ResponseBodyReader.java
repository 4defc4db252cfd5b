/*
 * Acts as a three-argument function that takes a status code, a message and a body stream. It
 * returns the body as a String on success and null on failure. Both failure paths set the ERROR
 * preference on the map manager and report a LoadError to the callback when one is given.
 */
package talnolor;

import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Objects;

/**
 * Reads the response body into a String
 */
public final class ResponseBodyReader implements kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
    public final NetworkMapManager networkMapManager;
    public final LoadDataCallback loadDataCallback;

    public ResponseBodyReader(NetworkMapManager networkMapManager, LoadDataCallback loadDataCallback) {
        this.networkMapManager = networkMapManager;
        this.loadDataCallback = loadDataCallback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        NetworkMapManager networkMapManager = this.networkMapManager;
        LoadDataCallback loadDataCallback = this.loadDataCallback;
        int statusCode = ((Integer) obj).intValue();
        String message = (String) obj2;
        InputStream inputStream = (InputStream) obj3;
        Objects.requireNonNull(networkMapManager);

        // A status of 400 or above is a failure; for example, 404 is reported as RESULT_INVALID
        // without reading the stream, while any code below 400 reads the body.
        if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
            networkMapManager.getPrefs().put("ERROR", "true");
            if (loadDataCallback != null) {
                loadDataCallback.onLoadingError(new LoadError(LoadError.RequestErrorCode.RESULT_INVALID, null));
            }
        } else {
            try {
                return StreamUtils.copyToString(inputStream);
            } catch (IOException e) {
                networkMapManager.getPrefs().put("ERROR", "true");
                if (loadDataCallback != null) {
                    loadDataCallback.onLoadingError(new LoadError(LoadError.RequestErrorCode.DEVICE_OFFLINE, null));
                }
            }
        }
        return null;
    }
}
