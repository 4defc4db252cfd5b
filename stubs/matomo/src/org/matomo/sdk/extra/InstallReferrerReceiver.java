// Stand-in for the Matomo SDK's install referrer receiver (org.matomo.sdk.extra): its log tag
// (field a, as the app's code names it) and a receiver that stores nothing itself.
package org.matomo.sdk.extra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {
    public static final String a = "InstallReferrerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
