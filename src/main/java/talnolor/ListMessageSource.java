/*
 * Serves the messages of one group from a connection search result, looked up once at
 * construction.
 */
package talnolor;

import java.util.List;

public final class ListMessageSource implements InfoHeaderItem
{
    public final List<Message> messages;


    public ListMessageSource(ConnectionSearchResult connection, String group) {
        messages = connection.getMessagesByGroup().get(group);
    }


    @Override
    public int getMessageCount() {
        // A group with no entry counts as zero messages.
        return messages == null ? 0 : messages.size();
    }


    @Override
    public Message getMessage(int i) {
        return messages == null ? null : messages.get(i);
    }
}
