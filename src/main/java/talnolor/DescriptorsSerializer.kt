/*
 * Adds one descriptor element per given serializer, in argument order, named by that serializer's
 * serialName.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

internal class DescriptorsSerializer(private vararg val descriptors: KSerializer<Any>) : (ClassSerialDescriptorBuilder) -> Unit {
    override fun invoke(obj: ClassSerialDescriptorBuilder) {
        for (serializer in descriptors) {
            val descriptor = serializer.descriptor
            // Repeated serial names make element() throw, because element names in a class
            // descriptor must be unique.
            obj.element(descriptor.serialName, descriptor)
        }
    }
}
