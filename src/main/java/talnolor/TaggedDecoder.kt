/*
 * Base for decoders that find values by a tag instead of reading a stream. Plain reads such as
 * decodeInt pop the current tag and pass it to an abstract decode*Value hook. Element reads
 * instead get their tag from decodeTag(descriptor, index). Serializable elements push their tag,
 * so the nested decodeSerializableValue sees it as current. Afterwards the tag is popped only if
 * nothing popped it already, which tagPopped records. Subclasses supply the tag mapping, the value
 * reads, the null-mark check and the nested decoding.
 */
package talnolor

abstract class TaggedDecoder<Tag> : Decoder, CompositeDecoder {

    /**
     * A tag must already be on the stack. On an empty stack, popTag calls removeAt(-1), which
     * throws IndexOutOfBoundsException.
     */
    final override fun decodeBoolean(): Boolean = decodeBooleanValue(popTag())
    final override fun decodeByte(): Byte = decodeByteValue(popTag())
    final override fun decodeChar(): Char = decodeCharValue(popTag())
    final override fun decodeDouble(): Double = decodeDoubleValue(popTag())
    final override fun decodeEnum(enumDescriptor: SerialDescriptor): Int = decodeEnumValue(popTag(), enumDescriptor)
    final override fun decodeFloat(): Float = decodeFloatValue(popTag())
    final override fun decodeInline(inlineDescriptor: SerialDescriptor): Decoder = decodeInlineValue(popTag(), inlineDescriptor)
    final override fun decodeInt(): Int = decodeIntValue(popTag())
    final override fun decodeLong(): Long = decodeLongValue(popTag())
    final override fun decodeShort(): Short = decodeShortValue(popTag())
    final override fun decodeString(): String = decodeStringValue(popTag())

    /**
     * Pops no tag, so on the nullable path the pushed tag is still removed by the pop that
     * follows.
     */
    final override fun decodeNull(): Nothing? {
        return null
    }

    /**
     * Returning false makes callers walk elements through decodeElementIndex instead of in plain
     * order.
     */
    override fun decodeSequentially(): Boolean = false

    /**
     * These reads get their tag directly and leave the stack and tagPopped unchanged.
     */
    final override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean = decodeBooleanValue(decodeTag(descriptor, index))
    final override fun decodeByteElement(descriptor: SerialDescriptor, index: Int): Byte = decodeByteValue(decodeTag(descriptor, index))
    final override fun decodeCharElement(descriptor: SerialDescriptor, index: Int): Char = decodeCharValue(decodeTag(descriptor, index))
    final override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double = decodeDoubleValue(decodeTag(descriptor, index))
    final override fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float = decodeFloatValue(decodeTag(descriptor, index))
    final override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int = decodeIntValue(decodeTag(descriptor, index))
    final override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long = decodeLongValue(decodeTag(descriptor, index))
    final override fun decodeShortElement(descriptor: SerialDescriptor, index: Int): Short = decodeShortValue(decodeTag(descriptor, index))
    final override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String = decodeStringValue(decodeTag(descriptor, index))

    /**
     * -1 means the size is unknown, so collections are read element by element.
     */
    override fun decodeCollectionSize(descriptor: SerialDescriptor): Int {
        return -1
    }

    final override fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T?
    ): T {
        val overridden = decodeTag(descriptor, index)
        // Pushing the tag makes it the current tag for the nested deserializer.
        tagStack.add(overridden)
        // For example, a primitive deserializer calls decodeInt, which pops the tag and sets
        // tagPopped. The check below then skips its own pop.
        val value = decodeSerializableValue(deserializer)
        // Drop the pushed tag unless the deserializer already consumed it
        if (!tagPopped) {
            popTag()
        }
        // Reset after each element, so a pop in this element is not counted for the next one.
        tagPopped = false
        return value
    }

    final override fun <T : Any> decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T?>,
        previousValue: T?
    ): T? {
        val overridden = decodeTag(descriptor, index)
        tagStack.add(overridden)
        // The null mark is checked while the tag is on the stack. For null, decodeNull pops
        // nothing, so the pop below removes the tag.
        val value: T? = if (decodeNotNullMark()) {
            decodeSerializableValue(deserializer)
        } else decodeNull()
        // Drop the pushed tag unless the deserializer already consumed it
        if (!tagPopped) {
            popTag()
        }
        tagPopped = false
        return value
    }

    abstract override fun decodeNotNullMark(): Boolean

    abstract override fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<T>): T

    abstract fun decodeTag(descriptor: SerialDescriptor, index: Int): Tag

    abstract fun decodeBooleanValue(tag: Tag): Boolean
    abstract fun decodeByteValue(tag: Tag): Byte
    abstract fun decodeCharValue(tag: Tag): Char
    abstract fun decodeDoubleValue(tag: Tag): Double
    abstract fun decodeEnumValue(tag: Tag, enumDescriptor: SerialDescriptor): Int

    abstract fun decodeFloatValue(tag: Tag): Float
    abstract fun decodeInlineValue(tag: Tag, inlineDescriptor: SerialDescriptor): Decoder

    abstract fun decodeIntValue(tag: Tag): Int
    abstract fun decodeLongValue(tag: Tag): Long
    abstract fun decodeShortValue(tag: Tag): Short
    abstract fun decodeStringValue(tag: Tag): String

    /**
     * Set by every popTag and cleared after each serializable element.
     */
    var tagPopped = false
    val tagStack = ArrayList<Tag>()

    fun popTag(): Tag {
        val lastIndex = tagStack.lastIndex
        val tag = tagStack.removeAt(lastIndex)
        tagPopped = true
        return tag
    }

    /**
     * Peeks at the current tag without removing it. Gives null when the stack is empty.
     */
    fun currentTagOrNull(): Tag? = tagStack.lastOrNull()
}
