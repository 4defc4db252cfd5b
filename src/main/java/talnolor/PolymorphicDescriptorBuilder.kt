/*
 * Fills a class descriptor builder with a string "type" element and a contextual "value" element
 * named after the base class, then copies the serializer's annotations.
 */
package talnolor

class PolymorphicDescriptorBuilder(
    private val serializer: PolymorphicSerializer<Any>
) : Function1<ClassSerialDescriptorBuilder, Unit> {

    override fun invoke(builder: ClassSerialDescriptorBuilder) {
        with(builder) {
            element("type", String.serializer().descriptor)
            element("value", buildSerialDescriptor(
                "kotlinx.serialization.Polymorphic<${serializer.baseClass.simpleName}>",
                SerialKind.CONTEXTUAL
            ))
            annotations = serializer._annotations
        }
    }
}
