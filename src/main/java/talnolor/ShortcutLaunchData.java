/*
 * Extra flags and the optional dynamic-shortcut key and type travel in the intent's extras
 * together with the serialized request.
 */
package talnolor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launch payload for a home-screen shortcut. It holds either a StationTableParams (sourceType 1) or a
 * ConnectionRequestParams (sourceType 2) and turns it into a view intent for the HostActivity.
 */
public class ShortcutLaunchData {

    /**
     * Fixed by the constructor used, and getSourceName switches on it.
     */
    public final int sourceType;
    public StationTableParams fallbackRequest;
    public RequestParams request;
    public String shortcutType;
    public String shortcutKey;
    public boolean useCurrentTime;
    public boolean autoRequest;

    public ShortcutLaunchData(StationTableParams request) {
        this.fallbackRequest = request;
        sourceType = 1;
    }

    public ShortcutLaunchData(RequestParams request) {
        this.request = request;
        sourceType = 2;
    }

    public Intent createIntent(Context c) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setClass(c, HostActivity.class);
        // NEW_TASK allows starting from a non-activity context. SINGLE_TOP reuses a HostActivity
        // already on top, which then receives the intent in onNewIntent.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle b = new Bundle();
        // The source is derived from whether request is set, not from sourceType. Example: when
        // built from StationTableParams, request is null, so source 1 and fallbackRequest's
        // serialized form are written.
        b.putInt("de.talnolor.android.source", request != null ? 2 : 1);
        b.putString("de.talnolor.android.requestdata", (request != null ? request : fallbackRequest).serialize());
        b.putBoolean("de.talnolor.android.time", useCurrentTime);
        b.putBoolean("de.talnolor.android.search", autoRequest);
        // Both shortcut extras are written only when type and key are both set. If only one is
        // set, neither is written.
        if(shortcutType!=null && shortcutKey!=null){
            b.putString("de.talnolor.android.dynamicshortcut.key", shortcutKey);
            b.putString("de.talnolor.android.dynamicshortcut.type", shortcutType);
        }
        i.putExtras(b);
        return i;
    }

    public String getSourceName() {
        String name = "";
        // Gives an empty string for any sourceType other than 1 or 2, which the constructors never
        // set.
        switch (sourceType) {
            case 1:
                name = fallbackRequest.getLocation().getName();
                break;
            case 2:
                name = request.target.getName();
                break;
        }
        return name;
    }

}
