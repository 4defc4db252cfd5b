package talnolor;

/**
 * Shared small functions.
 */
public final class Lambdas {

    /** Keeps the history entries marked as favourite. */
    public static final ItemFilter.Condition favoritesFilter = p -> p.isFavorite();

    private Lambdas() {
    }
}
