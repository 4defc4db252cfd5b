/*
 * Fills a class descriptor for a sealed serializer with a string "type" element and a "value"
 * element built from the subclass serializers, then copies the serializer's class annotations.
 */
package talnolor

import kotlin.jvm.internal.StringCompanionObject

class SealedDescriptorBuilder(
    val serializer: SealedSerializer<Any>,
    val subSerializers: Array<DescriptorProvider<Any>>,
) : Function1<ClassSerialDescriptorBuilder, Unit> {

    override fun invoke(builder: ClassSerialDescriptorBuilder) {
        MathUtils.stringSerializer(StringCompanionObject.INSTANCE)
        builder.element("type", StringSerializer.descriptor)

        // A base class named Shape gives the name kotlinx.serialization.Sealed<Shape>.
        builder.element(
            "value", DescriptorBuilder.buildSerialDescriptor(
                StringBuilders.startWith("kotlinx.serialization.Sealed<").append(serializer.baseClass.simpleName).append('>')
                    .toString(),
                NamedObject.SecondaryObject, builder = DescriptorsSerializer(subSerializers)
            )
        )

        builder.annotations = serializer.classAnnotations
    }
}
