package talnolor;

/**
 * Base of connections that carry no messages of their own (such as {@link StubConnection}): the
 * info header of such a connection is empty.
 */
public abstract class BaseConnection implements Connection {

    @Override
    public int getMessageCount() {
        return 0;
    }

    /**
     * There are no messages, so every position is outside the range and gives null.
     */
    @Override
    public Message getMessage(int pos) {
        return null;
    }
}
