/*
 * Stand-in for play-services-wearable's DataItem (not served here): a piece of data shared with
 * a watch, addressed by its uri (wear://node/path).
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
    Uri getUri();
}
