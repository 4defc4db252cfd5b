package talnolor;

/**
 * Receives the refresher once its result is ready.
 */
public interface ResultCallback2 {
    void deliver(AbstractRequestParams connectionRefresher);
}
