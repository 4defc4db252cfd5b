package de.talnolor.data;

import talnolor.TalnolorDateTime;

/**
 * One push message received for a subscription, stored in the table push_event.
 * aboId names the subscription, received is when the message arrived and timestamp is the
 * subscription's read mark: a message received after it is new.
 */
public class PushEvent {

    private String aboId;
    private TalnolorDateTime received;
    private String message;
    /** Row id; 0 lets the database assign one. */
    private int id;
    private TalnolorDateTime timestamp;

    public PushEvent(String aboId, TalnolorDateTime received, String message) {
        this.aboId = aboId;
        this.received = received;
        this.message = message;
    }

    public String getAboId() {
        return aboId;
    }

    public TalnolorDateTime getReceived() {
        return received;
    }

    public String getMessage() {
        return message;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public TalnolorDateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(TalnolorDateTime timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * A message is new until the subscription's read mark reaches the time it was received;
     * without a read mark every message is new.
     */
    public boolean isNew() {
        Long readMark = millisOf(timestamp);
        Long receivedAt = millisOf(received);
        return readMark == null || (receivedAt != null && receivedAt > readMark);
    }

    private static Long millisOf(TalnolorDateTime time) {
        return time == null ? null : time.mutableDateTime.getMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PushEvent)) return false;
        PushEvent other = (PushEvent) o;
        return id == other.id
                && java.util.Objects.equals(aboId, other.aboId)
                && java.util.Objects.equals(millisOf(received), millisOf(other.received))
                && java.util.Objects.equals(message, other.message);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(aboId, millisOf(received), message, id);
    }
}
