package talnolor;

/**
 * The response a {@link ResponseListener} is told about.
 */
public interface ResponseMessage {
}
