package talnolor;

/**
 * Marks a trip search request built by the app ({@link TripSearchRequest}).
 */
public interface TripSearchExtension {
}
