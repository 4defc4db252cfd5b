/*
 * Vertical LinearLayout that inflates the haf_view_booking_state layout into itself and exposes
 * the two TextViews it contains, so callers can set their text.
 */
package de.talnolor.booking.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.booking.R;

import kotlin.jvm.internal.Intrinsics;

public final class BookingStatusView extends LinearLayout {
    public final TextView stateText;
    public final TextView additionalText;

    public BookingStatusView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        setOrientation(VERTICAL);
        // Inflating must come before the findViewById calls, because the two TextViews only become
        // children of this view once the layout is attached.
        LinearLayout.inflate(context, R.layout.haf_view_booking_state, this);
        this.stateText = (TextView) findViewById(R.id.booking_state_text);
        this.additionalText = (TextView) findViewById(R.id.booking_state_additional);
    }
}
