package talnolor;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

/**
 * Holds the messages of an item that are left after filtering.
 *
 * @param <T> The type of the item.
 */
public abstract class FilteredLoader<T extends InfoHeaderItem> {

    public final List<Message> items;

    public final Context context;

    public FilteredLoader(Context context, ItemProvider provider, T item) {
        this.context = context;
        this.items = new FilteringList(provider).filter(item);
    }

    /**
     * Drops every message whose rule has a mode other than 1.
     */
    public static class FilteringList extends ItemProviderWrapper {

        public FilteringList(ItemProvider items) {
            super(items);

        }

        @Override
        public synchronized List<Message> filter(InfoHeaderItem item) {
            List<Message> filteredMessages = super.filter(item);

            if (ruleProvider != null && item != null) {
                Iterator<Message> iterator = filteredMessages.iterator();
                while (iterator.hasNext()) {
                    Message msg = iterator.next();
                    FilterRule rule = ruleProvider.getRule(msg);

                    if (rule != null && rule.format != 1) {
                        iterator.remove();
                    }
                }
            }

            return filteredMessages;
        }
    }
}
