package talnolor;

/**
 * The request a {@link ResponseListener} is told about.
 */
public interface RequestMessage {
}
