/*
 * Each provider is kept by kind together with its latest results, status text and loading flag.
 * Three merged LiveData objects subscribe to that provider's results, suggestions and loading
 * LiveData. Any change recomputes the combined value from all stored provider states, not from the
 * change alone. Query, positioning, refresh and cancel calls are forwarded to every provider,
 * while the outputs change only through the listener callbacks.
 */
package talnolor;

import android.content.Context;

import androidx.lifecycle.LiveData;

import de.talnolor.positioning.GeoPositioning;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Merges suggestion results from different providers and creates a combined
 * result suggestion list or status text. Provides a simple check if any
 * provider is still loading.
 */
public class SuggestionAggregator implements LocationSearchInput {
    public final MergedLiveData<LocationList> resultsLive = new MergedLiveData<>();
    public final MergedLiveData<Boolean> loadingLive = new MergedLiveData<>();
    // This LiveData will only post a new value, if it differs from the previous one.
    public final MergedLiveData<CharSequence> statusTextLive = new MergedLiveData<>();

    /**
     * This is a HashMap, so iteration order is unspecified; order matters only for which
     * provider's status text is picked first.
     */
    public final Map<Suggestion.SuggestionKind, ProviderState> providers = new HashMap<>();
    public final Context context;

    /**
     * Providers are chosen by flag: HISTORY unless freeVersion, ONLINE if realtimeAvailable,
     * KERNEL if hasKernelProvider, and CONTACTS only when neither in a query nor free. For
     * example, free with realtime and no kernel gives only ONLINE.
     */
    public SuggestionAggregator(Context context, boolean realtimeAvailable, boolean hasKernelProvider, boolean isInQuery, String type, String restrictions, boolean freeVersion) {
        this.context = context;

        if (!freeVersion) {
            addProvider(Suggestion.SuggestionKind.HISTORY, new HistorySuggestionProvider(context, isInQuery));
        }

        if (realtimeAvailable) {
            addProvider(Suggestion.SuggestionKind.ONLINE, new OnlineSuggestionProvider(context, isInQuery, type, restrictions));
        }
        if (hasKernelProvider) {
            addProvider(Suggestion.SuggestionKind.KERNEL, new KernelSuggestionProvider(context));
        }
        if (!isInQuery && !freeVersion) {
            addProvider(Suggestion.SuggestionKind.CONTACTS, new ContactSuggestionProvider(context));
        }
    }

    @Override
    public void setQuery(String input) {
        for (ProviderState provider : providers.values()) {
            provider.provider.setQuery(input);
        }
    }

    @Override
    public LiveData<CharSequence> getStatusText() {
        return statusTextLive;
    }

    @Override
    public LiveData<Boolean> getLoading() {
        return loadingLive;
    }

    @Override
    public void setPositioning(GeoPositioning geoPositioning) {
        for (ProviderState provider : providers.values()) {
            provider.provider.setPositioning(geoPositioning);
        }
    }

    @Override
    public void refresh() {
        for (ProviderState provider : providers.values()) {
            provider.provider.refresh();
        }
    }

    @Override
    public void cancelSearch() {
        for (ProviderState provider : providers.values()) {
            provider.provider.cancelSearch();
        }
    }

    /**
     * The provider must be an AbstractLocationSearch, since its LiveData are read through that
     * cast. Each listener looks its state up by kind when it is called.
     */
    public final void addProvider(final Suggestion.SuggestionKind kind, LocationSearchInput provider) {
        ProviderState providerState = new ProviderState(provider);
        providers.put(kind, providerState);

        resultsLive.addSource(((AbstractLocationSearch) provider).results, new ValueChangedListener() {
            @Override
            public void onChanged(Object value) {
                providers.get(kind).results = (LocationList) value;

                // The combined list is rebuilt from all stored results on every change, not
                // patched.
                LocationList combinedResult = new LocationList(context);

                // Get the entries in order
                if (hasResults(Suggestion.SuggestionKind.HISTORY))
                    combinedResult.addAll(providers.get(Suggestion.SuggestionKind.HISTORY).results);
                if (hasResults(Suggestion.SuggestionKind.CONTACTS))
                    combinedResult.addAll(providers.get(Suggestion.SuggestionKind.CONTACTS).results);
                if (hasResults(Suggestion.SuggestionKind.KERNEL))
                    combinedResult.addAll(providers.get(Suggestion.SuggestionKind.KERNEL).results);
                Collections.sort(combinedResult, new SuggestionComparator(combinedResult));
                // When online results exist, the sorted local list is cut from position 4 on
                // before the online entries are added. Everything is then sorted again, so online
                // and remaining local entries can interleave.
                if (hasResults(Suggestion.SuggestionKind.ONLINE)) {
                    // Trim the local entries before adding the online results
                    combinedResult.removeFrom(4);
                    combinedResult.addAll(providers.get(Suggestion.SuggestionKind.ONLINE).results);
                    Collections.sort(combinedResult, new SuggestionComparator(combinedResult));
                }

                resultsLive.setValue(combinedResult);
                // Status text depends on whether the combined results are empty, so it is
                // recomputed after every results update.
                updateStatusText();
            }
        });
        statusTextLive.addSource(((AbstractLocationSearch) provider).suggestions, new ValueChangedListener() {
            @Override
            public void onChanged(Object value) {
                providers.get(kind).statusText = (CharSequence) value;
                updateStatusText();
            }
        });
        loadingLive.addSource(((AbstractLocationSearch) provider).loading, new ValueChangedListener() {
            @Override
            public void onChanged(Object value) {
                Boolean loading = (Boolean) value;
                // Null counts as not loading. The overall flag is true while any provider is
                // loading; for example, history true and online false gives true. It turns false
                // only once every provider has reported false.
                providers.get(kind).loading = loading != null && loading;
                boolean overallLoading = false;
                for (ProviderState provider : providers.values()) {
                    if (provider.loading) {
                        overallLoading = true;
                        break;
                    }
                }
                // The value is set only when it is unset or has changed, so repeated equal values
                // do not notify observers.
                if (loadingLive.getValue() == null || loadingLive.getValue() != overallLoading) {
                    loadingLive.setValue(overallLoading);
                }
            }
        });
    }

    public LiveData<LocationList> getResults() {
        return resultsLive;
    }

    /**
     * A kind that was never added, has no results yet or has an empty list counts as having no
     * results.
     */
    public final boolean hasResults(Suggestion.SuggestionKind kind) {
        return providers.get(kind) != null && providers.get(kind).results != null && !providers.get(kind).results.isEmpty();
    }

    public final void updateStatusText() {
        LocationList results = resultsLive.getValue();
        CharSequence statusText = null;

        // Status text appears only when a combined result exists and is empty. In that case the
        // first non-empty provider text in map order is used; otherwise the text becomes null.
        if (results != null && results.isEmpty()) {
            for (ProviderState provider : providers.values()) {
                if (provider.statusText != null && provider.statusText.length() > 0) {
                    statusText = provider.statusText;
                    break;
                }
            }
        }

        // The text is set only on change: null to null and equal texts are skipped, while a change
        // to null clears it.
        if ((statusTextLive.getValue() == null && statusText != null) ||
                (statusTextLive.getValue() != null && !statusTextLive.getValue().equals(statusText))) {
            statusTextLive.setValue(statusText);
        }
    }

    /**
     * Latest state reported by one provider, written only by the listeners registered in
     * addProvider.
     */
    public static class ProviderState {
        public final LocationSearchInput provider;
        public LocationList results;
        public CharSequence statusText;
        public boolean loading;

        private ProviderState(LocationSearchInput provider) {
            this.provider = provider;
        }
    }
}
