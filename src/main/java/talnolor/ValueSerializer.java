package talnolor;

/**
 * Serializes values of type T.
 */
public interface ValueSerializer<T> {
    SerialDescriptor getDescriptor();
    /**
     * Writes value to the encoder in the shape given by getDescriptor.
     */
    void serialize(final Encoder encoder, final T value);
}
