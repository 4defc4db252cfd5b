/*
 * Defers building a sealed descriptor: each invoke() call builds a new Sealed-kind descriptor
 * under the given serial name, using a SealedDescriptorBuilder over the serializers and
 * forwarders.
 */
package talnolor

class SerialDescriptorLambda(
    private val serialName: String,
    private val jsonizers: SerializerProvider<Any>,
    private val forwarders: Array<DescriptorProvider<Any>>
) : () -> Any {
    override fun invoke(): Any {
        return DescriptorBuilder.build(serialName, NavigationTarget.Sealed, emptyArray(), SealedDescriptorBuilder(jsonizers, forwarders))
    }
}
