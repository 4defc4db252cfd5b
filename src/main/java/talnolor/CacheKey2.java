/*
 * AutoValue value type holding a name, a count and a timestamp; newBuilder starts a builder with
 * the timestamp preset to 0.
 */
package talnolor;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class CacheKey2
{
  public abstract String getName();

  public abstract int getCount();

  public abstract long getTimestamp();

  public static Builder newBuilder()
  {
    return new TokenResult.Builder()
        .setTimestamp( 0 );
  }

  @AutoValue.Builder
  public abstract static class Builder
  {
    public abstract Builder setTimestamp( long timestamp );

    public abstract CacheKey2 build();
  }
}
