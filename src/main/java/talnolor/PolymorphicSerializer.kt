/*
 * Serializes values of an open class hierarchy rooted at baseClass, leaving subclass lookup to
 * AbstractPolymorphicSerializer. Its descriptor describes two elements: a string type
 * discriminator and a contextual value. The value's descriptor is named after the base class's
 * simple name, and the whole descriptor carries any class annotations given to the secondary
 * constructor.
 */
package talnolor

import kotlin.LazyThreadSafetyMode.PUBLICATION
import kotlin.reflect.KClass
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.withContext
import kotlinx.serialization.internal.AbstractPolymorphicSerializer

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
class PolymorphicSerializer<T : Any>(
    override val baseClass: KClass<T>,
) : AbstractPolymorphicSerializer<T>() {

    internal var _annotations: List<Annotation> = emptyList()

    constructor(baseClass: KClass<T>, classAnnotations: Array<Annotation>) : this(baseClass) {
        _annotations = classAnnotations.asList()
    }

    /**
     * Built lazily in PUBLICATION mode, so concurrent first reads may each build one but share the
     * first published result. _annotations must be set before the first read to be included.
     */
    override val descriptor: SerialDescriptor by lazy(PUBLICATION) {
        buildSerialDescriptor(
            "kotlinx.serialization.Polymorphic",
            PolymorphicKind.OPEN
        ) {
            element("type", String.serializer().descriptor)
            element(
                "value",
                buildSerialDescriptor("kotlinx.serialization.Polymorphic<${baseClass.simpleName}>", SerialKind.CONTEXTUAL)
            )
            annotations = _annotations
        }.withContext(baseClass)
    }

    override fun toString(): String = "kotlinx.serialization.PolymorphicSerializer(baseClass: $baseClass)"
}
