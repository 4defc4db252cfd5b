package talnolor;

import android.content.Intent;

/**
 * Something that can start activities for a result and passes the results on to its listeners,
 * like the host activity or a screen.
 */
public interface ModuleSearchConfig {

    void addOnActivityResultListener(ActivityResultHandler listener);

    void removeOnActivityResultListener(ActivityResultHandler listener);

    void startActivityForResult(Intent intent, int requestCode);

}
