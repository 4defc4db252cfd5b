/*
 * Removes an entry from a registry when a task finishes; the two constructors store their
 * arguments in owner and item with swapped roles. The RequestRegistry form serves continueWith,
 * which drops the key under the registry's lock and returns the task. The SourceRegistry form
 * serves onComplete, which drops the source. Calling the other callback fails its cast.
 */
package talnolor;

public final class Unsubscriber implements CompletionListener, TaskContinuation {
    public Object owner;
    public Object item;

    public Unsubscriber(RequestRegistry registry, String key) {
        this.owner = registry;
        this.item = key;
    }

    public Unsubscriber(SourceRegistry registry, CompletionSource source) {
        this.item = registry;
        this.owner = source;
    }

    @Override // talnolor.CompletionListener
    public void onComplete(PendingTask task) {
        ((SourceRegistry) this.item).sources.remove((CompletionSource) this.owner);
    }

    @Override // talnolor.TaskContinuation
    public Object continueWith(PendingTask task) {
        RequestRegistry registry = (RequestRegistry) this.owner;
        String key = (String) this.item;
        synchronized (registry) {
            registry.pending.remove(key);
        }
        return task;
    }
}
