/*
 * Reads the head of a string queue without removing it and splits it on "!" into a StringPair.
 * load locks the store and then the deque while peeking. The queue must be assigned before load is
 * called. load returns null for an empty queue, an empty entry, or an entry without exactly one
 * separator.
 */
package talnolor;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public final class PendingPairStore {

    public final Executor executor;

    public static WeakReference<PendingPairStore> instance;

    public StringQueue queue;

    public final SharedPreferences preferences;

    public PendingPairStore(SharedPreferences preferences,
                            Executor executor) {
        this.executor = executor;
        this.preferences = preferences;
    }

    public synchronized StringPair load() {
        String entry;
        synchronized (queue.deque) {
            entry = queue.deque.peek();
        }
        StringPair pair = null;
        if (!TextUtils.isEmpty(entry)) {
            // entries are stored as "first!second"
            String[] parts = entry.split("!", -1);
            // The -1 limit keeps trailing empty strings, so "a!" yields ("a", ""), while "a!b!c"
            // has three parts and yields null.
            if (parts.length == 2) {
                pair = new StringPair(parts[0], parts[1]);
            }
        }
        return pair;
    }
}
