/*
 * Zero-argument function that returns JsonPrimitiveSerializer's descriptor each time it is
 * invoked.
 */
package talnolor

import kotlin.jvm.internal.Lambda

object JsonPrimitiveDescriptorProvider : Lambda<TypeDescriptor>(0), Producer<TypeDescriptor> {

    override fun invoke(): TypeDescriptor = JsonPrimitiveSerializer.descriptor
}
