/*
 * Holds a keyed connection with its request, time and bit flags, and fixes its expiry state once,
 * when the entry is built; addFlag and hasFlag combine and test bit masks on the shared flags
 * field.
 */
package talnolor;

import de.talnolor.app.MainConfig;

public class ConnectionEntry
        extends KeyedData<Connection>
        implements Flaggable {

    public static final int connectionExpirationTime = MainConfig.instance
            .properties.getInt("CONNECTION_EXPIRATION_TIME", 2 * 60);
    public RequestParams request;
    public TalnolorDateTime time;
    public int flags;
    public boolean expired;

    public ConnectionEntry(String value, Connection data) {
        super(value, data);
        TalnolorDateTime now = new TalnolorDateTime();

        // Expiry is computed only here and never refreshed. A configured limit below zero disables
        // it. With the default of 120 minutes, a minute difference of 121 marks the entry expired.
        this.expired = connectionExpirationTime > -1 && (int) now.minutesBetween(TimeUtils.getTime(data)) > connectionExpirationTime;

    }

    @Override
    public TalnolorDateTime getTime() {
        return time;
    }

    @Override
    public boolean isExpired() {
        return expired;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    public ConnectionEntry addFlag(int flag) {
        this.flags |= flag;
        return this;
    }

    @Override
    public RequestParams getRequest() {
        return request;
    }

    @Override
    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }
}
