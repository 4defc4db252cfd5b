package talnolor;

import android.content.Intent;

import de.talnolor.app.WebViewActivity;

/**
 * Lets the web view's file chooser start activities from the {@link WebViewActivity} and receive
 * their results through the activity's result handlers.
 */
public class WebViewActivityResultRegistrar implements ModuleSearchConfig {
    public final WebViewActivity activity;

    public WebViewActivityResultRegistrar(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void addOnActivityResultListener(ActivityResultHandler listener) {
        activity.activityResultHandlers.add(listener);
    }

    @Override
    public void removeOnActivityResultListener(ActivityResultHandler listener) {
        activity.activityResultHandlers.remove(listener);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
