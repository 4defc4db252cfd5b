/*
 * Full-size overlay that inflates a loading layout into itself and lets callers set its message.
 */
package de.talnolor.planner.request.waehlscheibe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.talnolor.android.R;

public class LoadingOverlay extends FrameLayout {
    public LoadingOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_overlay_loading, this, true);
    }

    public void setText(String text) {
        // The text view id comes from the common R class; if the inflated layout lacks it, setText
        // does nothing.
        TextView view = findViewById(de.talnolor.common.R.id.overlay_loading_text);
        if (view != null) {
            view.setText(text);
        }
    }
}
