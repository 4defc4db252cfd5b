package talnolor;

/**
 * Serializes and deserializes T, with both directions sharing one descriptor.
 */
public interface DescriptorProvider<T> extends SerializationStrategy<T>, DeserializationStrategy<T> {
    @Override
    SerialDescriptor getDescriptor();
}
