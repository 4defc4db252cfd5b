/*
 * Maps each message code to a MessageType; an unknown code throws IllegalArgumentException
 * carrying the code. Only the type with ordinal 0 causes view.postInvalidate(), and all other
 * types are ignored.
 */
package talnolor;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class ViewInvalidateHandler extends Handler {
    public final View view;

    public ViewInvalidateHandler(View view) {
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        final MessageType type = MessageType.lookup.get(msg.what);
        if (type == null) {
            throw new IllegalArgumentException(msg.what + "");
        }

        // The first message type requests a redraw
        if (type.ordinal() == 0) {
            view.postInvalidate();
        }
    }
}
