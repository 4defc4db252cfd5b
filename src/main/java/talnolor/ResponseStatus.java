package talnolor;

/**
 * The outcome (success or error) of a response a {@link ResponseListener} is told about.
 */
public interface ResponseStatus {
}
