/*
 * Callback contract that adds delivery of push events to CallbackEngine.
 */
package talnolor;

import de.talnolor.data.PushEvent;

public interface ScreenCallback extends CallbackEngine {
    public void onPushEvent(PushEvent event);
}
