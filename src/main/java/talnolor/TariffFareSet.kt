/*
 * Holds a named set of tariff fares with messages, an icon name and start and target section
 * indices, and serializes it with a hand-written kotlinx serializer. The descriptor lists seven
 * optional elements in a fixed order, indices 0 to 6, which childSerializers, deserialize and
 * serialize all address by position. Decoding records each element it reads in a bit mask so that
 * absent ones fall back to the constructor defaults. Encoding skips values equal to those defaults
 * unless the format asks for defaults.
 */
package talnolor

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@Serializable(with = TariffFareSet.TariffFareSetSerializer::class)
class TariffFareSet(
    val messages: List<Message> = ArrayList(),
    val name: String? = null,
    val description: String? = null,
    val fares: List<TariffFare> = ArrayList(),
    val iconName: String? = null,
    val startSectionIndex: Int = -1,
    val targetSectionIndex: Int = -1,
) : InfoHeaderItem {

    /**
     * Positions outside the list give null instead of throwing, e.g. position 3 with two messages.
     */
    override fun getMessage(position: Int): Message? {
        return messages.getOrNull(position)
    }

    override fun getMessageCount(): Int {
        return messages.size
    }

    /**
     * Compares all seven properties; the lists are compared element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffFareSet) return false

        if (messages != other.messages) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (fares != other.fares) return false
        if (iconName != other.iconName) return false
        if (startSectionIndex != other.startSectionIndex) return false
        if (targetSectionIndex != other.targetSectionIndex) return false

        return true
    }

    /**
     * Mixes the same seven properties as equals, in the same order, with multiplier 31, so equal
     * sets get equal hashes; null strings add 0.
     */
    override fun hashCode(): Int {
        var result = messages.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + fares.hashCode()
        result = 31 * result + (iconName?.hashCode() ?: 0)
        result = 31 * result + startSectionIndex
        result = 31 * result + targetSectionIndex
        return result
    }

    override fun toString(): String {
        return "TariffFareSet(messages=" + messages + ", name=" + name + ", description=" + description + ", fares=" +
            fares + ", iconName=" + iconName + ", startSectionIndex=" + startSectionIndex +
            ", targetSectionIndex=" + targetSectionIndex + ")"
    }

    @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
    object TariffFareSetSerializer : GeneratedSerializer<TariffFareSet> {

        /**
         * The element order here fixes the indices used in every other method of this serializer.
         * Marking every element optional lets input omit any key without a missing-field error.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("de.talnolor.data.TariffFareSet") {
            element("messages", ListSerializer(Message.serializer()).descriptor, isOptional = true)
            element("name", String.serializer().nullable.descriptor, isOptional = true)
            element("description", String.serializer().nullable.descriptor, isOptional = true)
            element("fares", ListSerializer(TariffFare.serializer()).descriptor, isOptional = true)
            element("iconName", String.serializer().nullable.descriptor, isOptional = true)
            element("startSectionIndex", Int.serializer().descriptor, isOptional = true)
            element("targetSectionIndex", Int.serializer().descriptor, isOptional = true)
        }

        /**
         * One serializer per descriptor element, in the same order; the string ones accept null,
         * the list and int ones do not.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf<KSerializer<*>>(
                ListSerializer(Message.serializer()),
                String.serializer().nullable,
                String.serializer().nullable,
                ListSerializer(TariffFare.serializer()),
                String.serializer().nullable,
                Int.serializer(),
                Int.serializer()
            )
        }

        override fun deserialize(decoder: Decoder): TariffFareSet {
            val desc = descriptor
            val input = decoder.beginStructure(desc)
            // Bit n is set once element n is read; e.g. input holding only name and fares leaves 2
            // or 8 = 10.
            var seen1 = 0
            var messages: List<Message>? = null
            var name: String? = null
            var description: String? = null
            var fares: List<TariffFare>? = null
            var iconName: String? = null
            // These 0 starting values are never used unless the key was read, because a clear bit
            // turns them into -1 below.
            var startSectionIndex = 0
            var targetSectionIndex = 0

            // When the format promises every element in order, each is read exactly once and the
            // mask becomes 127, all seven bits set.
            if (input.decodeSequentially()) {
                messages = input.decodeSerializableElement(desc, 0, ListSerializer(Message.serializer()), null)
                name = input.decodeNullableSerializableElement(desc, 1, String.serializer(), null)
                description = input.decodeNullableSerializableElement(desc, 2, String.serializer(), null)
                fares = input.decodeSerializableElement(desc, 3, ListSerializer(TariffFare.serializer()), null)
                iconName = input.decodeNullableSerializableElement(desc, 4, String.serializer(), null)
                startSectionIndex = input.decodeIntElement(desc, 5)
                targetSectionIndex = input.decodeIntElement(desc, 6)
                seen1 = 127
            } else {
                // Otherwise the format reports element indices in any order until -1; any other
                // index throws UnknownFieldException.
                while(true) {
                    when (val index = input.decodeElementIndex(desc)) {
                        -1 -> break // we're done

                        0 -> {
                            messages = input.decodeSerializableElement(desc, 0, ListSerializer(Message.serializer()), messages)
                            seen1 = seen1 or 1
                        }

                        1 -> {
                            name = input.decodeNullableSerializableElement(desc, 1, String.serializer(), name)
                            seen1 = seen1 or 2
                        }

                        2 -> {
                            description = input.decodeNullableSerializableElement(desc, 2, String.serializer(), description)
                            seen1 = seen1 or 4
                        }

                        3 -> {
                            fares = input.decodeSerializableElement(desc, 3, ListSerializer(TariffFare.serializer()), fares)
                            seen1 = seen1 or 8
                        }

                        4 -> {
                            iconName = input.decodeNullableSerializableElement(desc, 4, String.serializer(), iconName)
                            seen1 = seen1 or 16
                        }

                        5 -> {
                            startSectionIndex = input.decodeIntElement(desc, 5)
                            seen1 = seen1 or 32
                        }

                        6 -> {
                            targetSectionIndex = input.decodeIntElement(desc, 6)
                            seen1 = seen1 or 64
                        }

                        else -> throw UnknownFieldException(index)
                    }
                }
            }

            input.endStructure(desc)
            // Only the elements whose default differs from a decoded null need a bit check; e.g.
            // with no fares key bit 8 stays clear and fares becomes a new empty ArrayList, while a
            // missing name is already null.
            return TariffFareSet(
                messages = if (seen1 and 0x00000001 == 0) ArrayList() else messages as List<Message>,
                name = name,
                description = description,
                fares = if (seen1 and 0x00000008 == 0) ArrayList() else fares as List<TariffFare>,
                iconName = iconName,
                startSectionIndex = if (seen1 and 0x00000020 == 0) -1 else startSectionIndex,
                targetSectionIndex = if (seen1 and 0x00000040 == 0) -1 else targetSectionIndex
            )
        }

        /**
         * Each element is written only when the format wants defaults or the value differs from
         * its constructor default, so the output mirrors the bit checks in deserialize.
         */
        override fun serialize(encoder: Encoder, value: TariffFareSet) {
            val desc = descriptor
            val output = encoder.beginStructure(desc)

            // An empty list counts as the default even when it is not the instance the constructor
            // created.
            if (output.shouldEncodeElementDefault(desc, 0) || value.messages.isNotEmpty()) {
                output.encodeSerializableElement(desc, 0, ListSerializer(Message.serializer()), value.messages)
            }

            if (output.shouldEncodeElementDefault(desc, 1) || value.name != null) {
                output.encodeNullableSerializableElement(desc, 1, String.serializer(), value.name)
            }

            if (output.shouldEncodeElementDefault(desc, 2) || value.description != null) {
                output.encodeNullableSerializableElement(desc, 2, String.serializer(), value.description)
            }

            if (output.shouldEncodeElementDefault(desc, 3) || value.fares.isNotEmpty()) {
                output.encodeSerializableElement(desc, 3, ListSerializer(TariffFare.serializer()), value.fares)
            }

            if (output.shouldEncodeElementDefault(desc, 4) || value.iconName != null) {
                output.encodeNullableSerializableElement(desc, 4, String.serializer(), value.iconName)
            }

            // -1 is the default here, so a start index of -1 is left out while 0 is written.
            if (output.shouldEncodeElementDefault(desc, 5) || value.startSectionIndex != -1) {
                output.encodeIntElement(desc, 5, value.startSectionIndex)
            }

            if (output.shouldEncodeElementDefault(desc, 6) || value.targetSectionIndex != -1) {
                output.encodeIntElement(desc, 6, value.targetSectionIndex)
            }

            output.endStructure(desc)
        }

        /**
         * There are no type parameters.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> = arrayOf()
    }
}
