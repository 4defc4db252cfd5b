package talnolor;

import android.content.Intent;

/**
 * Interface for objects that want to receive activity result events.
 */
public interface ActivityResultHandler {

    /**
     * Receives the request code, the result code and the returned intent data.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
