/*
 * A base class for operation parameters with no serial fields of its own, plus a serializer whose
 * descriptor has zero elements. Deserializing consumes an empty structure and returns a new base
 * instance. Serializing opens a structure, passes it to writeSelf and closes it.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = OperationParametersSerializer::class)
public open class OperationParameters {
	public companion object {

		@JvmStatic
		public fun writeSelf(self: OperationParameters, output: CompositeEncoder, serialDesc: SerialDescriptor) { }
	}
}

object OperationParametersSerializer : SerializerWithChildren<OperationParameters> {

	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("de.talnolor.spf.service.OperationParameters", this, 0)

	override fun deserialize(decoder: Decoder): OperationParameters {

		val desc = OperationParametersSerializer.descriptor
		val composite = decoder.beginStructure(desc)
		var done = composite.decodeSequentially()

		// In non-sequential mode the loop ends at -1; any other index throws because no elements
		// exist.
		while(!done) when (val ix = composite.decodeElementIndex(desc)) {
			-1 -> done = true
			else -> throw UnknownFieldException(ix)
		}

		composite.endStructure(desc)
		// Always a plain base instance, whatever concrete type was serialized.
		return OperationParameters()
	}

	override fun serialize(encoder: Encoder, value: OperationParameters) {

		val desc = OperationParametersSerializer.descriptor
		val t1 = encoder.beginStructure(desc)
		OperationParameters.writeSelf(value, t1, desc)
		t1.endStructure(desc)
	}

	override fun childSerializers(): Array<KSerializer<*>> = arrayOf()
}
