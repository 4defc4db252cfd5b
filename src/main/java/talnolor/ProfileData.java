package talnolor;

import com.google.auto.value.AutoValue;

/**
 * Stored profile value; AutoValue generates the implementation.
 */
@AutoValue
public abstract class ProfileData {

    public abstract Integer count();

    public abstract long updateTime();

    public abstract long version();

    public abstract ParamsSnapshot reqParams();

    public abstract byte[] payload();

    public abstract String name();

    public abstract long createTime();

    @AutoValue.Builder
    public abstract static class Builder {
    }
}
