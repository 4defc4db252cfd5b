package talnolor;

/**
 * An item that carries messages shown in its info header.
 */
public interface InfoHeaderItem {

    int getMessageCount();

    /**
     * Null when pos is outside 0 until getMessageCount().
     */
    Message getMessage(int pos);
}
