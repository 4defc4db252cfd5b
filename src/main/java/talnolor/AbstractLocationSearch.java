/*
 * Debounces location searches. setQuery and refresh, and a position change while no search is
 * pending, cancel the pending SearchTask and schedule a new one on a Timer after delayMillis. When
 * the task runs, it calls the subclass search only if the query or position differs from the
 * values recorded for the last search. Those values are read and written under the object's
 * monitor because tasks run on the Timer's thread. Status text and loading state are posted
 * through StateLiveData, and a cancelled task stops posting. Queries shorter than minQueryLength
 * reset the results to an empty LocationList instead of searching.
 */
package talnolor;

import android.content.Context;

import androidx.lifecycle.LiveData;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.DateTimeUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract base class for location search inputs providing a helper class which
 * defers searches after changes in the query.
 * For this, subclass its SearchTask.
 */
public abstract class AbstractLocationSearch implements LocationSearchInput {

    public final Context context;
    public final int minQueryLength;
    public final int delayMillis;
    public final boolean positionAware;
    public final boolean ignorePosition;

    public String query = "";
    public String lastQuery;
    public GeoPositioning position;
    public GeoPositioning lastSearchPosition;

    public StateLiveData<LocationList> results = new StateLiveData<>();
    public StateLiveData<CharSequence> suggestions = new StateLiveData<>();
    public StateLiveData<Boolean> loading = new StateLiveData<>();

    public SearchTask searchTask;
    public Timer timer = new Timer();

    public AbstractLocationSearch(Context context, int delayMillis, int minQueryLenght, boolean positionAware, boolean ignorePosition) {
        this.context = context;
        this.delayMillis = delayMillis;
        this.minQueryLength = minQueryLenght;
        this.positionAware = positionAware;
        this.ignorePosition = ignorePosition;
        this.results.setValue(new LocationList(context));
        this.loading.setValue(false);
    }

    /**
     * Checks if all the words in a query match all the start letters of words within
     * an alias (case agnostic)
     *
     * @param query  search query
     * @param string string to match query against
     * @return true if all words are found, false otherwise
     */
    public static boolean matchesWords(String query, String string) {
        // Example: the query "ma st" against "Main Street" yields the words ma and st. These are
        // prefixes of main and street, so the result is true. An empty query splits into one empty
        // word, which is a prefix of any alias word, so it matches any string that yields at least
        // one word.
        String[] searchWords = query.trim().toLowerCase().split("\\W");
        for (String word : searchWords) {
            boolean found = false;
            for (String aliasWord : string.trim().toLowerCase().split("\\W")) {
                if (aliasWord.startsWith(word)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void setQuery(String query) {
        // null is stored as an empty string, so query is never null when needsNewSearch calls
        // query.equals.
        this.query = query == null ? "" : query;
        startSearch();
    }

    @Override
    public LiveData<CharSequence> getStatusText() {
        return suggestions;
    }

    @Override
    public LiveData<Boolean> getLoading() {
        return loading;
    }

    @Override
    public void setPositioning(GeoPositioning location) {
        // When position is not ignored, location must be non-null, because equals is called on it.
        if (ignorePosition) {
            return;
        }

        boolean updateSearch;
        synchronized (this) {
            if (location.equals(position)) {
                updateSearch = false;
            } else {
                // a search that is still pending picks up the new position by itself
                updateSearch = !needsNewSearch();
                position = location;
            }
        }

        if (updateSearch) {
            startSearch();
        }
    }

    @Override
    public void refresh() {
        synchronized (this) {
            // Clearing lastQuery makes needsNewSearch return true for any query, so the same query
            // is searched again.
            lastQuery = null;
        }
        startSearch();
    }

    @Override
    public void cancelSearch() {
        if (searchTask != null) {
            searchTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer cannot schedule again, so it is dropped here and startSearch creates a
        // fresh one.
        timer = null;
    }

    public final boolean needsNewSearch() {
        // True when the query changed or the position changed, including a switch between null and
        // non-null. For example, an unchanged query with both positions null gives false, and a
        // scheduled task then returns without searching.
        return !query.equals(lastQuery) || (lastSearchPosition == null && position != null) || (lastSearchPosition != null && !lastSearchPosition.equals(position));
    }

    public final void startSearch() {
        // Replacing searchTask after cancelling keeps one task pending at a time. A task already
        // inside search keeps running, but its publish calls are dropped once it is cancelled.
        if (searchTask != null) {
            searchTask.cancel();
        }
        suggestions.postValue(null);
        // Example: with minQueryLength 3, the query "be" posts an empty list and loading false,
        // and schedules nothing.
        if (query.length() < minQueryLength) {
            results.postValue(new LocationList(context));
            suggestions.postValue(null);
            loading.postValue(false);
        } else {
            searchTask = createSearchTask();
            // The run time is now plus delayMillis on DateTimeUtils' clock. Another startSearch
            // before then cancels this task, which is what debounces rapid changes.
            Date searchTime = new Date(DateTimeUtils.getCurrentTimeMillis());
            searchTime.setTime(searchTime.getTime() + delayMillis);
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(searchTask, searchTime);
        }
    }

    public abstract SearchTask createSearchTask();

    /**
     * Subclasses implement search, which runs on the Timer thread, and report progress through
     * publishSuggestions and publishLoading.
     */
    public abstract class SearchTask extends TimerTask {
        public boolean cancelled;

        public abstract void search(String query, GeoPositioning position);

        public void publishSuggestions(CharSequence suggestions) {
            if (!cancelled) {
                AbstractLocationSearch.this.suggestions.postValue(suggestions);
            }
        }

        public void publishLoading(boolean loading) {
            if (!cancelled) {
                AbstractLocationSearch.this.loading.postValue(loading);
            }
        }

        @Override
        public boolean cancel() {
            // The flag is needed because TimerTask.cancel does not stop a run already in progress.
            // run and both publish methods check it.
            this.cancelled = true;
            return super.cancel();
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }

            boolean newSearch;
            String searchQuery = null;
            GeoPositioning searchPosition = null;
            // Snapshotting and recording the last-searched values happen in one locked step. A
            // later setQuery schedules a new task that sees a changed query, and a later position
            // change finds no search needed and so restarts one.
            synchronized (AbstractLocationSearch.this) {
                if (newSearch = needsNewSearch()) {
                    lastQuery = searchQuery = query;
                    lastSearchPosition = searchPosition = position;
                }
            }
            if (!newSearch) {
                return;
            }
            // search runs outside the lock, so a long search does not block setQuery or
            // setPositioning.
            search(searchQuery, searchPosition);
        }
    }
}
