/*
 * Receives responses to requests and moves their handling onto an Executor. onResponse packages
 * the request, status and response into an ExecutorRequestTask along with this dispatcher, so the
 * task can reach the cache, change listener, timer and error handler through its public fields.
 */
package talnolor;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class ExecutorRequestDispatcher implements ResponseListener {

    public static final Logger LOGGER = Logger.getLogger(AppServices2.class.getName());

    public final Executor executor;
    public final ResponseCache responseCache;
    public final ItemChangeListener itemChangeListener;
    public final RequestTimer requestTimer;
    public final ErrorHandler errorHandler;

    public ExecutorRequestDispatcher(Executor executor, ResponseCache responseCache, ItemChangeListener itemChangeListener,
                                     RequestTimer requestTimer, ErrorHandler errorHandler) {
        this.executor = executor;
        this.responseCache = responseCache;
        this.itemChangeListener = itemChangeListener;
        this.requestTimer = requestTimer;
        this.errorHandler = errorHandler;
    }

    @Override
    public void onResponse(Request request, Response response, ResponseStatus error) {
        // Returns at once on the calling thread; when and where the task runs depends on the
        // executor.
        this.executor.execute(new ExecutorRequestTask(this, request, error, response));
    }
}
