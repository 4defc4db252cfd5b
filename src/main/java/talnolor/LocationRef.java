package talnolor;

/**
 * The location a {@link CacheKey} is kept for.
 */
public interface LocationRef {
}
