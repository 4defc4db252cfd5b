/*
 * Item click listener that records one tracking event per press, whatever the position, plus a
 * linear mapping helper.
 */
package talnolor;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;

public final class SmartFilterClickListener implements CustomListView.OnItemClickListener {
    public static final SmartFilterClickListener INSTANCE = new SmartFilterClickListener();

    @Override
    public void onItemClick(ViewGroup parent, View itemView, int position) {
        Webbug.trackEvent("stationboard-smartfilter-pressed");
    }

    public static float scaleAndOffset(float value, float x0, float dx, float y0) {
        // Shifts, scales, then offsets: value 5 with x0 2, dx 3 and y0 1 gives (5 - 2) * 3 + 1 =
        // 10.
        return (value - x0) * dx + y0;
    }
}
