/*
 * Copies the serializer's annotations onto the descriptor builder it is invoked with.
 */
package talnolor

class SerialDescriptorLambda2(val serializer: DescriptorSerializer<Any>) :
    UnaryFunction<DescriptorBuilder, Unit> {
    override fun invoke(builder: DescriptorBuilder) {
        builder.setAnnotations(serializer.annotations)
    }
}
