package talnolor;

import android.content.Context;

import java.util.Map;

/**
 * A received push message: its data as sent (keys such as "sid", "title", "message", "type",
 * "nosound"), the kind of message and the id of the notification that shows it.
 */
public class PushMessage {

    public final Map<String, String> data;
    /**
     * The kind of message from the "type" entry: 0, 3, 4 and 5 are about a subscription, 1 news,
     * 2 a line; -1 when the message names none or an unreadable one.
     */
    public final int type;
    /**
     * Messages of one subscription share a notification id, so a newer message replaces the older
     * one; a message of no subscription gets an id of its own.
     */
    public final int notificationId;

    public PushMessage(Context context, Map<String, String> data) {
        this.data = data;
        this.type = parseType(data.get("type"));
        String sid = getSid();
        this.notificationId = sid != null ? sid.hashCode() : SequenceCounter.nextId();
    }

    private static int parseType(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The id of the subscription (or subscriptions, separated by commas) the message is about. */
    public String getSid() {
        return data.get("sid");
    }

    /**
     * Messages about a subscription offer actions on their notification (show it, pause it for
     * today); news and line messages do not.
     */
    public boolean hasActions() {
        return type == 0 || type == 3 || type == 4 || type == 5;
    }
}
