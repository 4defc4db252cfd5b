package talnolor

/**
 * The `FloatArraySerializer` is a serializer of Kotlin [FloatArray]s.
 *
 * In particular, this serializer is [builder-based][PrimitiveArraySerializer] and collects the
 * decoded elements in a [GrowableFloatArray] (a growing version of a [FloatArray]).
 */
object FloatArraySerializer :
	PrimitiveArraySerializer<Float, FloatArray, GrowableFloatArray>(FloatSerializer)
{
	// override the internal properties from PrimitiveArraySerializer to conform to FloatArray
	override fun collectionSize(content: FloatArray): Int {
		return content.size
	}
	
	override fun readElement(decoder: CompositeDecoder, index: Int, builder: GrowableFloatArray, checkIndex: Boolean) {
		// Elements are appended in the order they are read, and checkIndex is not used.
		builder.append(decoder.decodeFloatElement(descriptor, index))
	}
	
	override fun toBuilder(content: FloatArray): GrowableFloatArray {
		return GrowableFloatArray(content)
	}
	
	override fun writeContent(encoder: ValueWriter3, content: FloatArray, size: Int) {
		// Only the first size elements are written, since size comes from the caller rather than
		// content.size.
		for (i in 0 until size) encoder.encodeFloatElement(descriptor, i, content[i])
	}
	
	override fun empty(): FloatArray {
		return FloatArray(0)
	}
}
