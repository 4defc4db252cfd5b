package talnolor;

import android.content.Context;

/**
 * Reads files from the app's assets for a {@link NavigationConfig.DefaultResolver}.
 */
public class AssetReader {

    public final Context context;

    public AssetReader(Context context) {
        this.context = context;
    }
}
