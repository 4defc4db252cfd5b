package talnolor;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A utility class for tempfile operations.
 */
public class FontFileUtils {

    /**
     * Copy the bytes from the {@link InputStream} to the given file. Returns whether it succeeded.
     */
    public static boolean copyStreamToFile(File file, InputStream inputStream) {
        // Temporarily allows disk writes under StrictMode; the previous policy is restored in
        // finally.
        StrictMode.ThreadPolicy old = StrictMode.allowThreadDiskWrites();
        OutputStream out = null;
        try {
            // false truncates any existing content instead of appending.
            out = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int readLen;
            // The input stream is not closed here; the caller owns it.
            while ((readLen = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil",
                    "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore.
                }
            }
            StrictMode.setThreadPolicy(old);
        }
    }

    /**
     * Copy the raw resource contents to the given file. Returns whether it succeeded.
     */
    public static boolean copyRawResourceToFile(File file, Resources res, int id) {
        InputStream is = null;
        try {
            is = res.openRawResource(id);
            // This method opens the stream, so it also closes it.
            return copyStreamToFile(file, is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore.
                }
            }
        }
    }

    /**
     * Make a temp file in the cache directory.
     */
    public static File createTempFontFile(Context context) {
        final File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // The process and thread ids in the prefix keep names from colliding across processes and
        // threads. Each attempt uses a name from the prefix and the index i.
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; ++i) {
            File file = new File(cacheDir, Formatter.format(prefix, i));
            try {
                // false means the file already exists, so the next index is tried.
                boolean created = file.createNewFile();
                if (created) {
                    return file;
                }
            } catch (IOException e) {
                // Ignore, possibility of race with other instances.
            }
        }

        // Null after 100 names are taken, or when there is no cache directory.
        return null;
    }

    /**
     * Map font uri to {@link ByteBuffer}.
     *
     * @param context A {@link Context} from which to get the {@link ContentResolver}.
     * @param uri     A {@link Uri} referring to the font file to open.
     * @return The mapped bytebuffer, null if all fails.
     */
    public static ByteBuffer mapFontUriToBuffer(final Context context,
                                         final CancellationSignal cancellationSignal, final Uri uri) {
        final ContentResolver resolver = context.getContentResolver();
        // The descriptor and stream are closed on return. A mapped buffer stays valid after its
        // channel is closed.
        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r",
                cancellationSignal)) {
            if (fd == null) {
                return null;
            }

            try (FileInputStream inputStream = new FileInputStream(fd.getFileDescriptor())) {
                final FileChannel fileChannel = inputStream.getChannel();
                final long size = fileChannel.size();
                // Maps the whole file read-only.
                return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            }
        } catch (IOException e) {
            // Any I/O error, including an unopenable uri, yields null.
            return null;
        }
    }
}
