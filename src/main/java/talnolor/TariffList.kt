/*
 * Holds the tariff groups, display flags, external links, messages and list mode of a tariff view,
 * and exposes the groups and messages through LocationListSource. Its hand-written serializer
 * describes nine elements by fixed index. serialize leaves out optional elements that equal their
 * defaults. deserialize accepts either sequential or indexed input and rejects input that lacks
 * externalLink. The descriptor, serialize, deserialize and childSerializers must all use the same
 * index for each field, from 0 for tariffGroups to 8 for listMode.
 */
package talnolor

import de.talnolor.app.MainConfig
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

@Serializable(with = TariffList.TariffListSerializer::class)
data class TariffList(
    @JvmField
    val tariffGroups: List<TariffGroup> = ArrayList(),
    @JvmField
    val hasOverviewTariff: Boolean = false,
    @JvmField
    val showTariffListButton: Boolean = false,
    @JvmField
    val externalLink: ExternalLink?,
    val quickActionExternalLink: ExternalLink? = null,
    val overviewActionExternalLink: ExternalLink? = null,
    val stickyActionExternalLink: ExternalLink? = null,
    val messages: List<Message?> = ArrayList(),
    val listMode: MainConfig.TariffListMode = MainConfig.getInstance().detailsTariffListMode,
) : LocationListSource {
    override fun getLocations(): List<TariffGroup> {
        return tariffGroups
    }

    /**
     * Returns null both for an out-of-range index and for a null entry. With three messages, for
     * example, i = 5 gives null rather than throwing.
     */
    override fun getMessage(i: Int): Message? {
        return messages.getOrNull(i)
    }

    /**
     * Null entries are counted, so getMessage can return null for an index below this count.
     */
    override fun getMessageCount(): Int {
        return messages.size
    }

    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    object TariffListSerializer : GeneratedSerializer<TariffList> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("de.talnolor.tariff.TariffList", this, 9).apply {
                addElement("tariffGroups", true)
                addElement("hasOverviewTariff", true)
                addElement("showTariffListButton", true)
                addElement("externalLink", false)
                addElement("quickActionExternalLink", true)
                addElement("overviewActionExternalLink", true)
                addElement("stickyActionExternalLink", true)
                addElement("messages", true)
                addElement("listMode", true)
            }
        /**
         * The same descriptor object under a second name; both serialize and deserialize refer to
         * it.
         */
        private val descriptorWrapper = descriptor

        override fun serialize(encoder: Encoder, value: TariffList) {
            encoder.encodeStructure(descriptorWrapper) {
                // An element equal to its default is skipped unless the format asks for defaults
                // through shouldEncodeElementDefault. For example, an empty tariffGroups list is
                // left out of the output when defaults are not requested, and decoding then
                // restores the empty list.
                if (shouldEncodeElementDefault(descriptorWrapper, 0) || !value.tariffGroups.isEmpty()) {
                    encodeSerializableElement(
                        descriptorWrapper,
                        0,
                        ListSerializer(TariffGroup.serializer()),
                        value.tariffGroups
                    )
                }
                if (shouldEncodeElementDefault(descriptorWrapper, 1) || value.hasOverviewTariff) {
                    encodeBooleanElement(descriptorWrapper, 1, value.hasOverviewTariff)
                }
                if (shouldEncodeElementDefault(descriptorWrapper, 2) || value.showTariffListButton) {
                    encodeBooleanElement(descriptorWrapper, 2, value.showTariffListButton)
                }
                // externalLink is written unconditionally, even when it is null, because
                // deserialize insists on seeing it.
                encodeNullableSerializableElement(
                    descriptorWrapper,
                    3,
                    ExternalLink.serializer(),
                    value.externalLink
                )
                // For the three optional links, null is the default, so a link is written only
                // when set or when the format asks for defaults.
                if (shouldEncodeElementDefault(descriptorWrapper, 4) || value.quickActionExternalLink != null) {
                    encodeNullableSerializableElement(
                        descriptorWrapper,
                        4,
                        ExternalLink.serializer(),
                        value.quickActionExternalLink
                    )
                }
                if (shouldEncodeElementDefault(descriptorWrapper, 5) || value.overviewActionExternalLink != null) {
                    encodeNullableSerializableElement(
                        descriptorWrapper,
                        5,
                        ExternalLink.serializer(),
                        value.overviewActionExternalLink
                    )
                }
                if (shouldEncodeElementDefault(descriptorWrapper, 6) || value.stickyActionExternalLink != null) {
                    encodeNullableSerializableElement(
                        descriptorWrapper,
                        6,
                        ExternalLink.serializer(),
                        value.stickyActionExternalLink
                    )
                }
                if (shouldEncodeElementDefault(descriptorWrapper, 7) || !value.messages.isEmpty()) {
                    encodeSerializableElement(
                        descriptorWrapper,
                        7,
                        ListSerializer(Message.serializer().nullable),
                        value.messages
                    )
                }
                // The value is compared with the config default as it stands at encoding time. If
                // listMode is left out and the configured mode changes before decoding, the
                // decoded object gets the new configured mode and not the original value.
                if (shouldEncodeElementDefault(descriptorWrapper, 8) || value.listMode != MainConfig.getInstance().detailsTariffListMode) {
                    encodeSerializableElement(
                        descriptorWrapper,
                        8,
                        EnumSerializer("de.talnolor.app.MainConfig.TariffListMode", MainConfig.TariffListMode.values()),
                        value.listMode
                    )
                }
            }
        }

        override fun deserialize(decoder: Decoder): TariffList = decoder.decodeStructure(descriptorWrapper) {
            // Bit mask of the elements that were present in the input
            var seen = 0
            // These starting values match the constructor defaults, so elements absent from
            // indexed input keep their default values. listMode is the exception: it starts as
            // null and is resolved once all elements have been read.
            var tariffGroups: List<TariffGroup> = mutableListOf()
            var hasOverviewTariff = false
            var showTariffListButton = false
            var externalLink: ExternalLink? = null
            var quickActionExternalLink: ExternalLink? = null
            var overviewActionExternalLink: ExternalLink? = null
            var stickyActionExternalLink: ExternalLink? = null
            var messages: List<Message?> = ArrayList()
            var listMode: MainConfig.TariffListMode? = null
            // A format that returns true guarantees every element in index order. All nine are
            // read directly, and seen is set to 511, which is 2^9 - 1 with one bit per element.
            if (decodeSequentially()) {
                tariffGroups = decodeSerializableElement(
                    descriptorWrapper,
                    0,
                    ListSerializer(TariffGroup.serializer())
                )
                hasOverviewTariff = decodeBooleanElement(descriptorWrapper, 1)
                showTariffListButton = decodeBooleanElement(descriptorWrapper, 2)
                externalLink = decodeNullableSerializableElement(
                    descriptorWrapper,
                    3,
                    ExternalLink.serializer()
                )
                quickActionExternalLink = decodeNullableSerializableElement(
                    descriptorWrapper,
                    4,
                    ExternalLink.serializer()
                )
                overviewActionExternalLink = decodeNullableSerializableElement(
                    descriptorWrapper,
                    5,
                    ExternalLink.serializer()
                )
                stickyActionExternalLink = decodeNullableSerializableElement(
                    descriptorWrapper,
                    6,
                    ExternalLink.serializer()
                )
                messages = decodeSerializableElement(
                    descriptorWrapper,
                    7,
                    ListSerializer(Message.serializer().nullable)
                )
                listMode = decodeSerializableElement(
                    descriptorWrapper,
                    8,
                    EnumSerializer("de.talnolor.app.MainConfig.TariffListMode", MainConfig.TariffListMode.values())
                )
                seen = 511
            } else {
                var done = true
                // Reads elements in whatever order the format reports them, until
                // decodeElementIndex returns DECODE_DONE and clears the flag.
                while (done) {
                    when (val i: Int = decodeElementIndex(descriptorWrapper)) {
                        CompositeDecoder.DECODE_DONE -> done = false
                        // The current value is passed as the previous value, so a format that
                        // merges repeated elements can build on what has already been read.
                        0 -> tariffGroups = decodeSerializableElement(
                            descriptorWrapper,
                            0,
                            ListSerializer(TariffGroup.serializer()),
                            tariffGroups
                        )
                        1 -> hasOverviewTariff = decodeBooleanElement(descriptorWrapper, 1)
                        2 -> showTariffListButton = decodeBooleanElement(descriptorWrapper, 2)
                        3 -> {
                            externalLink = decodeNullableSerializableElement(
                                descriptorWrapper,
                                3,
                                ExternalLink.serializer(),
                                externalLink
                            )
                            // Bit 3 (value 8) records that externalLink was present, even when its
                            // value was null. No other branch sets a bit, because only this
                            // element is required.
                            seen = seen or 8
                        }
                        4 -> quickActionExternalLink = decodeNullableSerializableElement(
                            descriptorWrapper,
                            4,
                            ExternalLink.serializer(),
                            quickActionExternalLink
                        )
                        5 -> overviewActionExternalLink = decodeNullableSerializableElement(
                            descriptorWrapper,
                            5,
                            ExternalLink.serializer(),
                            overviewActionExternalLink
                        )
                        6 -> stickyActionExternalLink = decodeNullableSerializableElement(
                            descriptorWrapper,
                            6,
                            ExternalLink.serializer(),
                            stickyActionExternalLink
                        )
                        7 -> messages = decodeSerializableElement(
                            descriptorWrapper,
                            7,
                            ListSerializer(Message.serializer().nullable),
                            messages
                        )
                        8 -> listMode = decodeSerializableElement(
                            descriptorWrapper,
                            8,
                            EnumSerializer("de.talnolor.app.MainConfig.TariffListMode", MainConfig.TariffListMode.values()),
                            listMode
                        )
                        else -> throw UnknownFieldException(i)
                    }
                }
            }

            // externalLink is the only required element
            if ((seen and 8) == 0) {
                // Reached only when indexed input never contained index 3. Sequential input always
                // passes, because it sets every bit.
                throwMissingFieldException(seen, 8, descriptorWrapper)
            }

            TariffList(
                tariffGroups = tariffGroups,
                hasOverviewTariff = hasOverviewTariff,
                showTariffListButton = showTariffListButton,
                externalLink = externalLink,
                quickActionExternalLink = quickActionExternalLink,
                overviewActionExternalLink = overviewActionExternalLink,
                stickyActionExternalLink = stickyActionExternalLink,
                messages = messages,
                listMode = listMode ?: MainConfig.getInstance().detailsTariffListMode,
            )
        }

        /**
         * Lists the element serializers in descriptor index order. The nullable link serializers
         * and the nullable Message list must stay in step with the encode and decode calls above.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                ListSerializer(TariffGroup.serializer()),
                Boolean.serializer(),
                Boolean.serializer(),
                ExternalLink.serializer().nullable,
                ExternalLink.serializer().nullable,
                ExternalLink.serializer().nullable,
                ExternalLink.serializer().nullable,
                ListSerializer(Message.serializer().nullable),
                EnumSerializer("de.talnolor.app.MainConfig.TariffListMode", MainConfig.TariffListMode.values()),
            )
        }
   }

    companion object {
    }
}
