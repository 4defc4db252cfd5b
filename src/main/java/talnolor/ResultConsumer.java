package talnolor;

/**
 * Receives a result.
 */
public interface ResultConsumer {

    /**
     * @param result
     *         the result to consume
     */
    void accept(AllStops result);

}
