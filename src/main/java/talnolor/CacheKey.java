/*
 * Immutable AutoValue key combining a profile reference, a location reference and a long
 * timestamp.
 */
package talnolor;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class CacheKey {
    public abstract ProfileRef getProfile();

    public abstract LocationRef getLocation();

    public abstract long getTimestamp();
}
