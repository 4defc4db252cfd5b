/*
 * Joins the kotlinx.serialization encoding and decoding strategies into one type, so a single
 * getDescriptor implementation serves both.
 */
package talnolor;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;

public interface DescriptorProvider<T> extends SerializationStrategy<T>, DeserializationStrategy<T> {
    @Override
    SerialDescriptor getDescriptor();
}
