package talnolor;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;

import java.util.Map;

/**
 * LiveData that observes other LiveData sources while it has active observers.
 */
@SuppressWarnings("WeakerAccess")
public class MergedLiveData<T> extends SettableLiveData<T> {
    /**
     * Maps each source to its wrapping observer, with one entry per source.
     */
    public SafeIterableMap<LiveData<?>, SourceObserver<?>> sources = new SafeIterableMap<>();

    /**
     * Adds the given LiveData as a source.
     * <br/>
     * The given observer is notified when the source has a new value.
     * <br/>
     * If the same LiveData is added again with a different observer,
     * it will throw an exception.
     * <br/>
     * Calling {@link #addSource(LiveData, ValueChangedListener)} twice with the same data and the same observer
     * is no-op.
     */
    @SuppressWarnings("unchecked")
    public <S> void addSource(LiveData<S> source, ValueChangedListener<? super S> onChanged) {
        SourceObserver<S> e = new SourceObserver<>(source, onChanged);
        SourceObserver<S> existing = (SourceObserver<S>) sources.putIfAbsent(source, e);
        if (existing != null && existing.observer != onChanged) {
            throw new IllegalArgumentException(
                    "This source was already added with the different observer");
        }
        if (existing != null) {
            return;
        }
        // Subscribes at once only while active. Otherwise onActive subscribes all sources later.
        if (hasActiveObservers()) {
            source.observeForever(e);
        }
    }

    public static class SourceObserver<V> implements ValueChangedListener<V> {
        public final LiveData<V> source;
        public final ValueChangedListener<? super V> observer;
        /**
         * Starts at -1 so the first version seen from the source is passed on.
         */
        public int version = -1;

        /** The source's version counter (LiveData keeps it package-private). */
        static int versionOf(LiveData<?> data) {
            try {
                java.lang.reflect.Method getVersion = LiveData.class.getDeclaredMethod("getVersion");
                getVersion.setAccessible(true);
                return (Integer) getVersion.invoke(data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        public SourceObserver(LiveData<V> source, ValueChangedListener<? super V> observer) {
            this.source = source;
            this.observer = observer;
        }

        @Override
        public void onChanged(V v) {
            // Skips a version that was already delivered, for example when re-subscribing in
            // onActive replays the current value.
            if (version != versionOf(source)) {
                version = versionOf(source);
                observer.onChanged(v);
            }
        }
    }

    @Override
    public void onActive() {
        for (Map.Entry<LiveData<?>, SourceObserver<?>> source : sources) {
            ((LiveData) source.getValue().source).observeForever(source.getValue());
        }
    }

    @Override
    public void onInactive() {
        for (Map.Entry<LiveData<?>, SourceObserver<?>> source : sources) {
            // Sources are unsubscribed while inactive but kept in the map, so onActive can
            // reattach them.
            ((LiveData) source.getValue().source).removeObserver(source.getValue());
        }
    }

    /**
     * Stops to listen the given {@code LiveData}.
     *
     * @param toRemote {@code LiveData} to stop to listen
     * @param <S>      the type of data emited by the {@code source LiveData}.
     */
    public <S> void removeSource(LiveData<S> toRemote) {
        // Removing a source that was never added does nothing.
        SourceObserver<?> source = sources.remove(toRemote);
        if (source != null) {
            ((LiveData) source.source).removeObserver(source);
        }
    }
}
