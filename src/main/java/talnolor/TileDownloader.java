/*
 * Downloads tiles over HTTP on workers whose count comes from the TILES_THREADS_DOWNLOAD setting,
 * 4 when unset. newTask supplies TileFetchTask workers; each asks the tile source for a URL, reads
 * the whole response into memory and has the source decode it into a drawable. Failures other than
 * an unknown host end in a null tile.
 */
package talnolor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public class TileDownloader extends TileLoader {

    public TileDownloader(Context context, TileSource source, TileLoadListener listener) {
        super(context, MainConfig.instance.settings.getInt("TILES_THREADS_DOWNLOAD", 4), listener, source);
    }

    @Override
    public Runnable newTask() {
        return new TileFetchTask(context);
    }

    /**
     * Both timeouts are 10 seconds; a malformed URL is rethrown unchecked, while other
     * IOExceptions reach the caller.
     */
    public HttpURLConnection openConnection(String strUrl) throws IOException {
        try {
            HttpURLConnection httpUrlConnection = (HttpURLConnection) UrlBuilder.openConnection(context, strUrl);
            httpUrlConnection.setConnectTimeout(10000);
            httpUrlConnection.setReadTimeout(10000);
            return httpUrlConnection;
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public class TileFetchTask extends TileLoader.LoadTask {

        public TileFetchTask(Context context) {
            super(context);
        }

        @Override
        public BitmapDrawable loadTile(Tile tile) throws UnknownHostException {
            // Returns null without a source, without a network, or for an empty URL.
            if (tileSource == null) {
                return null;
            }
            if (!AppUtils.isNetworkAvailable(this.context)) return null;

            InputStream in = null;
            OutputStream out = null;
            try {
                String url = tileSource.getTileUrl(tile);
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                HttpURLConnection c = openConnection(url);
                in = c.getInputStream();
                // The body is copied through an 8 KB buffer into a byte array and decoded from
                // that copy, not from the network stream.
                final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                out = new BufferedOutputStream(dataStream, 8 * 1024);
                StreamUtils.copyToStream(in, out);
                out.flush();
                ByteArrayInputStream in2 = new ByteArrayInputStream(dataStream.toByteArray());
                return tileSource.decodeTile(in2);
            } catch (UnknownHostException e) {
                // An unknown host is rethrown to the caller; any other failure is logged and
                // yields null.
                throw e;

            } catch (Exception e) {
                Log.w("TileDownloader", "Tile load failed", e);
            } finally {
                // Closes both streams on every exit from the try block.
                StreamUtils.closeStream(in);
                StreamUtils.closeStream(out);
            }
            return null;
        }
    }

}
