package de.talnolor.notification.messaging;

/**
 * Told by {@link PushMessageHandler} when a received push message has been handled: shown and,
 * where needed, its subscriptions synced (onSuccess), or not meant for this app (onError).
 */
public interface PushMessageProcessingListener {
    void onSuccess();

    void onError();
}
