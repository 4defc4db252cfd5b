package talnolor;

/**
 * Callback of the subscription sync that {@link PushRegistrationTask} starts while the app starts.
 * The sync runs in the background; nothing waits for its outcome, so every step keeps the default
 * of {@link PushCallback}.
 */
public class AboSyncCallback implements PushCallback {

    public final PushRegistrationTask task;

    public AboSyncCallback(PushRegistrationTask task) {
        this.task = task;
    }
}
