package talnolor;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.utils.StreamUtils;

/**
 * One network map (line plan) of the network map list, as the server's list describes it: "id",
 * "name", "uri" of the file (a zip of map tiles, or the base of a tile directory), "hash" of the
 * current file, "group", "products" and "offline" (may be stored on the device). A downloaded
 * file lies under the app's files in networkmaps/, next to it the hash it was loaded with.
 */
public class NetworkMap implements Parcelable {

    public final JSONObject json;
    public final List<String> products = new ArrayList<>();
    private final String filesDir;
    private volatile boolean downloaded;

    public NetworkMap(Context context, String json) throws JSONException {
        this(context.getFilesDir().getAbsolutePath(), new JSONObject(json));
    }

    private NetworkMap(String filesDir, JSONObject json) {
        this.filesDir = filesDir;
        this.json = json;
        JSONArray productList = json.optJSONArray("products");
        if (productList != null) {
            for (int i = 0; i < productList.length(); i++) {
                products.add(productList.optString(i));
            }
        }
        downloaded = new File(getFilePath()).exists();
    }

    public String getId() {
        return json.optString("id");
    }

    /** The key of the map in the list. */
    public String itemKey() {
        return getId();
    }

    public String getTitle(Context context) {
        return json.optString("name", getId());
    }

    public String getUri() {
        return json.optString("uri");
    }

    /** A map can be shown when the list names its file. */
    public boolean isAvailable() {
        return !getUri().isEmpty();
    }

    public boolean isZipFile() {
        return getUri().endsWith(".zip");
    }

    public boolean isOfflineEnabled() {
        return json.optBoolean("offline", false);
    }

    /** Where the downloaded file (zip) of the map lies. */
    public String getFilePath() {
        return filesDir + File.separator + "networkmaps" + File.separator + getId() + ".zip";
    }

    /** The tiles of the map: the zip file, or the directory downloaded tiles are kept in. */
    public String getPath() {
        return isZipFile() ? getFilePath() : filesDir + File.separator + "networkmaps" + File.separator + getId();
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /** Reads again whether the file of the map is on the device. */
    public void ensureLoaded() {
        downloaded = new File(getFilePath()).exists();
    }

    private File hashFile() {
        return new File(getFilePath() + ".hash");
    }

    /** True when the file on the device is older than the one the list names. */
    public boolean needsUpdate() {
        if (!isDownloaded()) {
            return false;
        }
        String hash = json.optString("hash");
        String stored = null;
        try (InputStream in = new FileInputStream(hashFile())) {
            stored = StreamUtils.copyToString(in);
        } catch (Exception e) {
            // no stored hash: the file counts as outdated
        }
        return !hash.equals(stored);
    }

    /** Loads the file of the map again, in the background. */
    public void startUpdate() {
        new Thread(() -> download(null)).start();
    }

    /**
     * Downloads the file of the map and stores the hash it was loaded with; tells [callback] the
     * outcome when one is given.
     */
    public void download(LoadDataCallback callback) {
        File file = new File(getFilePath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new URL(getUri()).openStream();
            out = new FileOutputStream(file);
            StreamUtils.copyToStream(in, out);
            out.close();
            out = null;
            try (OutputStream hashOut = new FileOutputStream(hashFile())) {
                hashOut.write(json.optString("hash").getBytes("UTF-8"));
            }
            downloaded = true;
            if (callback != null) {
                callback.onLoadingComplete();
            }
        } catch (Exception e) {
            file.delete();
            downloaded = false;
            if (callback != null) {
                callback.onLoadingError(new LoadError(e.getMessage()));
            }
        } finally {
            StreamUtils.closeStream(in);
            StreamUtils.closeStream(out);
        }
    }

    /** Removes the downloaded file of the map. */
    public boolean deleteFiles() {
        hashFile().delete();
        boolean deleted = StreamUtils.deleteCache(new File(getPath()));
        if (isZipFile()) {
            deleted = new File(getFilePath()).delete() || deleted;
        }
        downloaded = new File(getFilePath()).exists();
        return deleted;
    }

    /** Passes the outcome of loading the map's file on to [next], after noting the new state. */
    public class DownloadCallback implements LoadDataCallback {
        private final LoadDataCallback next;

        public DownloadCallback(LoadDataCallback next) {
            this.next = next;
        }

        /** The network map whose file this callback is told about. */
        public NetworkMap getMap() {
            return NetworkMap.this;
        }

        @Override
        public void onLoadingComplete() {
            ensureLoaded();
            if (next != null) {
                next.onLoadingComplete();
            }
        }

        @Override
        public void onLoadingError(LoadError error) {
            ensureLoaded();
            if (next != null) {
                next.onLoadingError(error);
            }
        }
    }

    /** Told when the map's file was copied from the app's assets; may be given nothing to tell. */
    public class CopyCallback extends DownloadCallback {
        public CopyCallback(LoadDataCallback next) {
            super(next);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NetworkMap && getId().equals(((NetworkMap) o).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filesDir);
        dest.writeString(json.toString());
    }

    public static final Creator<NetworkMap> CREATOR = new Creator<NetworkMap>() {
        @Override
        public NetworkMap createFromParcel(Parcel source) {
            String filesDir = source.readString();
            try {
                return new NetworkMap(filesDir, new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public NetworkMap[] newArray(int size) {
            return new NetworkMap[size];
        }
    };
}
