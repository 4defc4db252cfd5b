package talnolor;

/**
 * The profile a {@link CacheKey} is kept for.
 */
public interface ProfileRef {
}
