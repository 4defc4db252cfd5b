/*
 * Immutable value holding a stored profile's name, times, version, request parameter snapshot,
 * payload bytes and count, built through AutoValue's generated builder.
 */
package talnolor;

import com.google.auto.value.AutoValue;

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
        public abstract Builder setCount(Integer count);

        public abstract Builder setUpdateTime(long updateTime);

        public abstract Builder setVersion(long version);

        public abstract Builder setReqParams(ParamsSnapshot reqParams);

        public abstract Builder setPayload(byte[] payload);

        public abstract Builder setName(String name);

        public abstract Builder setCreateTime(long createTime);

        /**
         * The generated build throws IllegalStateException if any property was never set, since
         * none is marked nullable.
         */
        public abstract ProfileData build();
    }
}
