package de.talnolor.notification.registration;

import android.content.Context;
import android.text.TextUtils;

import talnolor.PushPreferences;
import talnolor.UserRegistrationHandler;

/**
 * Keeps this device registered for push messages with the timetable server: the server knows the
 * device as a user id, created on the first registration and updated with the current device
 * token afterwards.
 */
public abstract class PushRegistrationHandler {

    private static volatile PushRegistrationHandler instance;

    public static PushRegistrationHandler getInstance() {
        PushRegistrationHandler handler = instance;
        if (handler == null) {
            synchronized (PushRegistrationHandler.class) {
                handler = instance;
                if (handler == null) {
                    handler = new UserRegistrationHandler();
                    instance = handler;
                }
            }
        }
        return handler;
    }

    /**
     * Registers on the server: a null or empty userId creates a new user, any other id updates
     * that user. description is sent with the user's channel. Returns whether it succeeded.
     */
    public abstract boolean register(Context context, String userId, String description, boolean background);

    /** The push service's token for this device, or null while it has none. */
    public abstract String getDeviceToken(Context context);

    /** The id the server gave this device, or null before the first registration. */
    public String getUserId(Context context) {
        return PushPreferences.getUserId(context);
    }

    /** The id the push service delivers to: the device token. */
    public String getRegistrationId(Context context) {
        return getDeviceToken(context);
    }

    public void clearUserId(Context context) {
        PushPreferences.clearUserId(context);
    }

    /**
     * A device counts as registered once the server gave it a user id for its current device
     * token.
     */
    public boolean isRegisteredOnServer(Context context) {
        return !TextUtils.isEmpty(getUserId(context))
                && PushPreferences.isRegisteredWith(context, getDeviceToken(context));
    }

    /**
     * Sends the current registration to the server, creating the user if there is none yet.
     * force registers even while the registration is postponed. A failed registration leaves the
     * device unregistered, so the next call tries again.
     */
    public synchronized void updateServerRegistration(Context context, boolean force) {
        String token = getDeviceToken(context);
        boolean success = register(context, getUserId(context), token, force);
        PushPreferences.storeRegistration(context, token, success);
    }
}
