package talnolor;

import android.content.Context;
import android.content.Intent;

/**
 * Common interface for classes that handle intents.
 */
public interface IntentHandler {

    /**
     * Implementations receive the context together with the intent to handle.
     */
    void handleIntent(Context context, Intent i);

}
