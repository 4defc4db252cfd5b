/*
 * Binder that accepts bind requests only from its own app and runs each request's intent on the
 * owning service's executor. The request is finished by a listener attached to the task of a new
 * completion source.
 */
package talnolor;

import android.content.Intent;
import android.os.Binder;
import android.util.Log;

import java.util.Objects;

/** Binder that relays requests to handle messages to the given {@link Callback}. */
public class FcmServiceBinder extends Binder
{
    public interface Callback
    {
    }

    public static final int FLAG_NONE = 0;

    public final Callback callback;

    public FcmServiceBinder(Callback callback) {
        this.callback = callback;
    }

    public void processRequest(AppServiceConnection.BindRequest request) {
        // Calls from another uid get a SecurityException before any work starts.
        if (Binder.getCallingUid() != android.os.Process.myUid()) {
            throw new SecurityException("Binding only allowed within app");
        }
        Log.isLoggable("FirebaseMessaging", Log.DEBUG);
        // The callback must be an EnhancedIntentService.BinderCallback; any other Callback fails
        // this cast.
        EnhancedIntentService.BinderCallback cb = (EnhancedIntentService.BinderCallback) callback;
        final Intent intent = request.intent;
        EnhancedIntentService service = cb.owner;
        Objects.requireNonNull(service);
        CompletionSource completionSource = new CompletionSource<>();
        service.executor.execute(new IntentRunnable(service, intent, completionSource));
        TaskImpl task = completionSource.task;
        task.listenerQueue.add(new CompletionListener<>(Runnable::run, new FinishRequestListener(request)));
        task.flushIfComplete();
    }
}
