/*
 * Merges the per-source connection search states of a multi-source repository into one
 * ConnectionResultState inside a coroutine step. Only sources whose request id is listed in the
 * repository configuration decide the loading flag, the completion state and the error. The merged
 * data, by contrast, takes every source that has data. Data is keyed by request id, the non-null
 * result contexts are combined through mergeContexts, and the whole is wrapped in a
 * MergedConnectionData with the configuration and the current request state. invoke builds a fresh
 * instance for each call and runs it at once with Unit.
 */
package talnolor;

import de.talnolor.utils.AppUtils;
import de.talnolor.utils.livedata.Event;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Merges the search states of several sources into one ConnectionResultState.
 */
@DebugMetadata(c = "de.talnolor.data.request.connection.MultiSourceConnectionRepository$mergeResults$2", f = "MultiSourceConnectionRepository.kt", l = {}, m = "invokeSuspend")
public final class MergeResultsContinuation extends SuspendLambda implements Function2 {
    // Per-source results captured at creation; create and invoke pass them on unchanged.
    public final MultiSourceConnectionRepository.RequestResult[] sources;
    public final MultiSourceConnectionRepository repository;

    @Override
    public Object invoke(Object p1, Object p2) {
        return new MergeResultsContinuation(sources, repository, (Continuation) p2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        // Starts as INCOMPLETE, which is also the value that the completion loop below compares
        // against.
        ConnectionResultState.CompletionState completionState = ConnectionResultState.CompletionState.INCOMPLETE;
        AppHelpers.throwIfFailed(o);
        MultiSourceConnectionRepository.RequestResult[] sources = MergeResultsContinuation.this.sources;
        MultiSourceConnectionRepository repository = MergeResultsContinuation.this.repository;
        ArrayList arrayList = new ArrayList();

        int length = sources.length;
        for (int i = 0; i < length; i++) {
            MultiSourceConnectionRepository.RequestResult requestResult = sources[i];
            // Sources not listed in the configuration's request ids are left out of status and
            // error, but they still contribute data further down.
            if (repository.configuration.getRequestIds().contains(requestResult.requestId)) {
                arrayList.add(requestResult);
            }
        }

        ArrayList<ConnectionResultState> states = new ArrayList<>(CollectionHelpers.sizeOrDefault(arrayList, 10));
        for (MultiSourceConnectionRepository.RequestResult requestResult : (ArrayList<MultiSourceConnectionRepository.RequestResult>) arrayList) {
            states.add(requestResult.searchState);
        }

        // loading while any of the requested sources is still loading
        boolean loading = false;
        for (ConnectionResultState state : states) {
            if (state.loading) {
                loading = true;
                break;
            }
        }

        // No relevant source gives PASSIVE. Otherwise the result is INCOMPLETE if any source is
        // INCOMPLETE, and COMPLETE if none is. Example: COMPLETE and PASSIVE give COMPLETE;
        // COMPLETE and INCOMPLETE give INCOMPLETE.
        if (states.isEmpty()) {
            completionState = ConnectionResultState.CompletionState.PASSIVE;
        } else {
            boolean anyIncomplete = false;
            for (ConnectionResultState state : states) {
                if (state.completionState == completionState) {
                    anyIncomplete = true;
                    break;
                }
            }
            if (!anyIncomplete) {
                completionState = ConnectionResultState.CompletionState.COMPLETE;
            }
        }

        // an error is only reported when no source is loading and every source failed
        Event error = null;
        // With no relevant source, the error stays null, because the error list is then empty.
        if (!loading) {
            boolean anyWithoutError = false;
            for (ConnectionResultState state : states) {
                if (state.error == null) {
                    anyWithoutError = true;
                    break;
                }
            }
            if (!anyWithoutError) {
                ArrayList errors = new ArrayList();
                for (ConnectionResultState state : states) {
                    Event<Throwable> stateError = state.error;
                    if (stateError == null) {
                        continue;
                    }
                    errors.add(stateError);
                }
                // The first error in source order is reported; the others are dropped.
                error = (Event) ListHelpers.firstOrNull(errors);
            }
        }

        MultiSourceConnectionRepository.RequestResult[] allSources = this.sources;
        // Built from every source, including those filtered out above.
        ArrayList pairs = new ArrayList(allSources.length);
        for (MultiSourceConnectionRepository.RequestResult requestResult : allSources) {
            pairs.add(new KeyValuePair(requestResult.requestId, requestResult.searchState.data));
        }
        // Sources without data are dropped; if none remains, the map, the context and the merged
        // data all stay null.
        ArrayList pairsWithData = new ArrayList();
        for (Object pair : pairs) {
            if (((KeyValuePair) pair).second != null) {
                pairsWithData.add(pair);
            }
        }
        if (pairsWithData.isEmpty()) {
            pairsWithData = null;
        }

        Map map;
        if (pairsWithData == null) {
            map = null;
        } else {
            map = MapHelpers.toMap(pairsWithData);
        }

        ResultContext context;
        if (map == null) {
            context = null;
        } else {
            ArrayList contexts = new ArrayList();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                ConnectionData value = (ConnectionData) entry.getValue();
                // Entries whose data has no context are skipped before merging.
                ResultContext valueContext = value == null ? null : value.getContext();
                if (valueContext == null) {
                    continue;
                }
                contexts.add(valueContext);
            }
            context = MultiSourceConnectionRepository.mergeContexts(this.repository, contexts);
        }

        MergedConnectionData merged = null;
        if (map != null) {
            MultiSourceConnectionRepository owner = this.repository;
            // The request state is read at merge time from the repository's current value.
            merged = new MergedConnectionData(context, owner.configuration, owner.requestState.getValue(), map);
        }

        if (AppUtils.isDebug()) {
            MultiSourceConnectionRepository owner = this.repository;
            MultiSourceConnectionRepository.RequestResult[] debugSources = this.sources;
            if (merged != null) {
                merged.summarize();
            }
            ArrayHelpers.joinToString(debugSources, " ", null, null, 0, null, new SourceDescriber(owner), 30);
            owner.configuration.getId();
        }

        // Example: two relevant sources, one still loading with data and one finished with an
        // error, give loading true, no error and merged data from the first.
        return new ConnectionResultState(loading, merged, error, completionState);
    }

    // Arity 2 matches Function2.
    public MergeResultsContinuation(MultiSourceConnectionRepository.RequestResult[] sources, MultiSourceConnectionRepository repository, Continuation<? super MergeResultsContinuation> continuation) {
        super(2, (Continuation<Object>) continuation);
        this.sources = sources;
        this.repository = repository;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Makes a new instance for each start with the same captured sources and repository, so
        // each run keeps its own state.
        return (Continuation<Unit>) (Continuation) new MergeResultsContinuation(sources, repository, (Continuation) continuation);
    }
}
