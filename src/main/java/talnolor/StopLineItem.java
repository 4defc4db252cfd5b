package talnolor;

import android.content.Context;
import android.view.View;

import de.talnolor.data.Stop;
import de.talnolor.utils.StyledLineResourceProvider;

/**
 * One stop row of the journey details as a StopLineView shows it (see StopLineView.setStop): the
 * stop, its line style, whether the line comes in and goes on, and the lists under its name.
 */
public class StopLineItem {
    public final Context context;
    public final Stop stop;
    public final StyledLineResourceProvider resourceProvider;
    public final boolean incoming;
    public final boolean outgoing;
    public final boolean intermediate;
    public final boolean cancelled;
    public final boolean walk;
    public final ItemAdapter messages;
    public final View.OnClickListener clickListener;
    public final ItemAdapter locationInfo;
    public final CharSequence platform;

    public StopLineItem(Context context, Stop stop, StyledLineResourceProvider resourceProvider,
                        boolean incoming, boolean outgoing, boolean intermediate, boolean cancelled,
                        boolean walk, ItemAdapter messages, View.OnClickListener clickListener,
                        ItemAdapter locationInfo, CharSequence platform) {
        this.context = context;
        this.stop = stop;
        this.resourceProvider = resourceProvider;
        this.incoming = incoming;
        this.outgoing = outgoing;
        this.intermediate = intermediate;
        this.cancelled = cancelled;
        this.walk = walk;
        this.messages = messages;
        this.clickListener = clickListener;
        this.locationInfo = locationInfo;
        this.platform = platform;
    }
}
