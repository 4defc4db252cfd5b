package talnolor;

/**
 * Marks an HCI service request that carries the app's request extensions ({@link TripSearchRequest}).
 */
public interface HciRequestExtension {
}
