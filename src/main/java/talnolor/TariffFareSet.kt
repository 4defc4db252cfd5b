package talnolor

/**
 * Elements missing from the input fall back to empty lists, null strings and -1 for both section
 * indices.
 */
@Serializable
class TariffFareSet(
    val messages: List<Message> = ArrayList(),
    val name: String? = null,
    val description: String? = null,
    val fares: List<TariffFare> = ArrayList(),
    val iconName: String? = null,
    val startSectionIndex: Int = -1,
    val targetSectionIndex: Int = -1,
) : InfoHeaderItem {

    override fun getMessage(position: Int): Message? {
        return ListUtils.getOrNull(messages, position)
    }

    override fun getMessageCount(): Int {
        return messages.size
    }

    /**
     * Compares the same seven properties that hashCode mixes in, so equal sets always hash
     * equally.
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

    companion object {

        fun serializer(): DescriptorProvider<TariffFareSet> = TariffFareSetSerializer
    }

    object TariffFareSetSerializer : SerializerWithChildren<TariffFareSet> {

        /**
         * Indices 0 to 6 must stay in step with childSerializers, the decode branches and the
         * seen1 bit masks. All seven elements are optional.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("de.talnolor.data.TariffFareSet", this, 7).apply {
            addElement("messages", true)
            addElement("name", true)
            addElement("description", true)
            addElement("fares", true)
            addElement("iconName", true)
            addElement("startSectionIndex", true)
            addElement("targetSectionIndex", true)
        }

        override fun childSerializers(): Array<DescriptorProvider<*>> {
            return arrayOf<DescriptorProvider<*>>(
                ListSerializer(Message.MessageSerializer),
                SerializerUtils.nullable(StringSerializer),
                SerializerUtils.nullable(StringSerializer),
                ListSerializer(TariffFare.TariffFareSerializer),
                SerializerUtils.nullable(StringSerializer),
                IntSerializer,
                IntSerializer
            )
        }

        override fun deserialize(decoder: Decoder): TariffFareSet {
            val desc = descriptor
            val input = decoder.beginStructure(desc)
            // Bit n records that element n was read. For example, reading only name and fares
            // gives 2 or 8 = 10.
            var seen1 = 0
            var messages: List<Message>? = null
            var name: String? = null
            var description: String? = null
            var fares: List<TariffFare>? = null
            var iconName: String? = null
            // A zero here is only a placeholder. An unread index becomes -1 when the result is
            // built.
            var startSectionIndex = 0
            var targetSectionIndex = 0

            // Sequential input supplies every element in order, so all seven bits are set: 127 =
            // 0b1111111.
            if (input.sequential()) {
                messages = input.decodeSerializable(desc, 0, ListSerializer(Message.MessageSerializer), null)
                name = input.decodeNullableSerializable(desc, 1, StringSerializer, null)
                description = input.decodeNullableSerializable(desc, 2, StringSerializer, null)
                fares = input.decodeSerializable(desc, 3, ListSerializer(TariffFare.TariffFareSerializer), null)
                iconName = input.decodeNullableSerializable(desc, 4, StringSerializer, null)
                startSectionIndex = input.decodeInt(desc, 5)
                targetSectionIndex = input.decodeInt(desc, 6)
                seen1 = 127
            } else {
                while(true) {
                    when (val index = input.decodeIndex(desc)) {
                        -1 -> break // we're done

                        0 -> {
                            messages = input.decodeSerializable(desc, 0, ListSerializer(Message.MessageSerializer), messages)
                            seen1 = seen1 or 1
                        }

                        1 -> {
                            name = input.decodeNullableSerializable(desc, 1, StringSerializer, name)
                            seen1 = seen1 or 2
                        }

                        2 -> {
                            description = input.decodeNullableSerializable(desc, 2, StringSerializer, description)
                            seen1 = seen1 or 4
                        }

                        3 -> {
                            fares = input.decodeSerializable(desc, 3, ListSerializer(TariffFare.TariffFareSerializer), fares)
                            seen1 = seen1 or 8
                        }

                        4 -> {
                            iconName = input.decodeNullableSerializable(desc, 4, StringSerializer, iconName)
                            seen1 = seen1 or 16
                        }

                        5 -> {
                            startSectionIndex = input.decodeInt(desc, 5)
                            seen1 = seen1 or 32
                        }

                        6 -> {
                            targetSectionIndex = input.decodeInt(desc, 6)
                            seen1 = seen1 or 64
                        }

                        else -> throw UnknownFieldException(index)
                    }
                }
            }

            input.endStructure(desc)
            // A set bit means the variable was assigned from a non-nullable decode, which makes
            // the casts hold. A clear bit yields the constructor default instead.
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
         * Each element is written when the encoder asks for it or the value differs from its
         * default. An omitted element therefore decodes back to the same default.
         */
        override fun serialize(encoder: Encoder, value: TariffFareSet) {
            val desc = descriptor
            val output = encoder.beginStructure(desc)

            if (output.shouldEncode(desc, 0) || !DefaultValues.isDefaultList(value.messages)) {
                output.encodeSerializable(desc, 0, ListSerializer(Message.MessageSerializer), value.messages)
            }

            if (output.shouldEncode(desc, 1) || value.name != null) {
                output.encodeNullableSerializable(desc, 1, StringSerializer, value.name)
            }

            if (output.shouldEncode(desc, 2) || value.description != null) {
                output.encodeNullableSerializable(desc, 2, StringSerializer, value.description)
            }

            if (output.shouldEncode(desc, 3) || !DefaultValues.isDefaultList(value.fares)) {
                output.encodeSerializable(desc, 3, ListSerializer(TariffFare.TariffFareSerializer), value.fares)
            }

            if (output.shouldEncode(desc, 4) || value.iconName != null) {
                output.encodeNullableSerializable(desc, 4, StringSerializer, value.iconName)
            }

            if (output.shouldEncode(desc, 5) || value.startSectionIndex != -1) {
                output.encodeIntElement(desc, 5, value.startSectionIndex)
            }

            if (output.shouldEncode(desc, 6) || value.targetSectionIndex != -1) {
                output.encodeIntElement(desc, 6, value.targetSectionIndex)
            }

            output.endStructure(desc)
        }

        /**
         * There are no type parameters, so the helper's result is discarded and the shared empty
         * array is returned.
         */
        override fun typeParametersSerializers(): Array<DescriptorProvider<*>> {
            SerializerWithChildren.DefaultImpls.defaultTypeParametersSerializers(this)
            return SerializerArrays.EMPTY
        }
    }
}
