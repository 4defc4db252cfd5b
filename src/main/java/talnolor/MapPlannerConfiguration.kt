/*
 * Holds the map screen's planner options and converts them with kotlinx.serialization through a
 * hand-written serializer of eight optional elements. The inherited nextLocation, autoStartSearch
 * and offline are overridden to read and write private copies, and these copies are what callers
 * see. Deserializing records in a bit mask which element indices were read and hands the mask to
 * the second constructor, which uses defaults for the unread ones. Serializing writes an element
 * only when it differs from its default or the encoder asks for defaults, so a default instance
 * with defaults off becomes an empty structure.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.utils.LocationSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class MapPlannerConfiguration : TripPlannerConfiguration {

    /**
     * Backing field of the nextLocation override; autoStartSearch2 and offline2 play the same role
     * for their overrides.
     */
    var nextLocation2: Int? = null

    var autoStartSearch2 = false

    var offline2 = false

    /**
     * Defaults to true, so the serializer writes it only when it is false.
     */
    var showRequestHeader = true

    var locationToShow: Location? = null

    var positionToZoom: ZoomPositionBuilder? = null

    var showLocationAnimating = false

    /**
     * Read or set only by the constructors and the serializer; like showRequestHeader, its default
     * true is written only when the value is false.
     */
    private var importantRequestParams = true

    /**
     * JvmOverloads gives Java callers an overload for each trailing default. The superclass is
     * built with its no-argument constructor, so the three inherited values live only in this
     * class's private copies.
     */
    @JvmOverloads
    constructor(
        nextLocation: Int? = null,
        autoStartSearch: Boolean = false,
        offline: Boolean = false,
        showRequestHeader: Boolean = true,
        locationToShow: Location? = null,
        positionToZoom: ZoomPositionBuilder? = null,
        showLocationAnimating: Boolean = false,
        importantRequestParams: Boolean = true
    ) {
        this.nextLocation2 = nextLocation
        this.autoStartSearch2 = autoStartSearch
        this.offline2 = offline
        this.showRequestHeader = showRequestHeader
        // the given location and zoom position are taken over
        this.locationToShow = locationToShow
        this.positionToZoom = positionToZoom
        this.showLocationAnimating = showLocationAnimating
        this.importantRequestParams = importantRequestParams
    }

    /**
     * Used by the deserializer; [seen] has a bit set for every element read from the input.
     */
    constructor(
        seen: Int,
        nextLocation: Int?,
        autoStartSearch: Boolean,
        offline: Boolean,
        showRequestHeader: Boolean,
        locationToShow: Location?,
        positionToZoom: ZoomPositionBuilder?,
        showLocationAnimating: Boolean,
        importantRequestParams: Boolean
    ) : super(nextLocation, autoStartSearch, offline) {
        // The decoded first three values go to super and to the private copies read by the getters.
        this.nextLocation2 = nextLocation
        // Elements 0 to 2 need no mask check because the decoder's initial locals already equal
        // their defaults: null, false and false.
        this.autoStartSearch2 = autoStartSearch
        this.offline2 = offline
        // Bit 1 shl n means element n was read; unread elements get the property default. Example:
        // input holding only offline gives seen = 4, so showRequestHeader and
        // importantRequestParams become true even though the decoded locals were false.
        this.showRequestHeader = if ((seen and 8) == 0) true else showRequestHeader
        this.locationToShow = if ((seen and 16) == 0) null else locationToShow
        this.positionToZoom = if ((seen and 32) == 0) null else positionToZoom
        this.showLocationAnimating = if ((seen and 64) == 0) false else showLocationAnimating
        this.importantRequestParams = if ((seen and 128) == 0) true else importantRequestParams
    }

    /**
     * These overrides route the inherited properties to the private copies, so in the
     * deserializing constructor the values handed to super are shadowed by them.
     */
    override var autoStartSearch: Boolean
        get() = autoStartSearch2
        set(autoStartSearch) {
            this.autoStartSearch2 = autoStartSearch
        }

    override var nextLocation: Int?
        get() = nextLocation2
        set(nextLocation) {
            this.nextLocation2 = nextLocation
        }

    override var offline: Boolean
        get() = offline2
        set(offline) {
            this.offline2 = offline
        }

    companion object {
        /**
         * This function is needed to serialize and deserialize the class with kotlinx.serialization
         */
        fun serializer(): KSerializer<MapPlannerConfiguration> = MapPlannerConfigurationSerializer
    }

    /**
     * A stateless serializer object. For each element index n, the child serializer, the decode
     * branch, the encode branch and mask bit 1 shl n must stay in the same order.
     */
    object MapPlannerConfigurationSerializer :
        SerializerWithChildren<MapPlannerConfiguration> {
        override val descriptor: SerialDescriptor

        init {
            // The serial name is a fixed string that does not follow this Kotlin package. The 8 is
            // the element count and must match the addElement calls below.
            val serialDescriptor = PluginGeneratedSerialDescriptor(
                "de.talnolor.planner.MapPlannerConfiguration",
                this,
                8
            )
            // Passing true marks the element optional, so input may omit it; the order of the
            // calls sets indices 0 to 7.
            serialDescriptor.addElement("nextLocation", true)
            serialDescriptor.addElement("autoStartSearch", true)
            serialDescriptor.addElement("offline", true)
            serialDescriptor.addElement("showRequestHeader", true)
            serialDescriptor.addElement("locationToShow", true)
            serialDescriptor.addElement("positionToZoom", true)
            serialDescriptor.addElement("showLocationAnimating", true)
            serialDescriptor.addElement("importantRequestParams", true)

            descriptor = serialDescriptor
        }

        /**
         * The index order matches the descriptor. Elements 0, 4 and 5 are nullable; the boolean
         * elements cannot hold null.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                Int.serializer().nullable,
                Boolean.serializer(),
                Boolean.serializer(),
                Boolean.serializer(),
                LocationSerializer().nullable,
                ZoomPositionBuilder.serializer().nullable,
                Boolean.serializer(),
                Boolean.serializer()
            )
        }

        override fun deserialize(decoder: Decoder): MapPlannerConfiguration {
            val serialDescriptor = descriptor
            val beginStructure = decoder.beginStructure(serialDescriptor)
            var nextLocation: Int? = null
            var autoStartSearch = false
            var offline = false
            // Starts as false although the property default is true; the constructor replaces it
            // with true when bit 8 is unset in the mask. importantRequestParams works the same way
            // with bit 128.
            var showRequestHeader = false
            var locationToShow: Location? = null
            var positionToZoom: ZoomPositionBuilder? = null
            var showLocationAnimating = false
            var importantRequestParams = false
            // i collects the mask of elements read, and z keeps the loop running until the decoder
            // reports the end.
            var i = 0
            var z = true
            // A format that decodes sequentially supplies all eight elements in order, so every
            // element is read and the mask is 255, with bits 0 to 7 set.
            if (beginStructure.decodeSequentially()) {
                nextLocation =
                    beginStructure.decodeNullableSerializableElement(serialDescriptor, 0, Int.serializer(), null)
                autoStartSearch = beginStructure.decodeBooleanElement(serialDescriptor, 1)
                offline = beginStructure.decodeBooleanElement(serialDescriptor, 2)
                showRequestHeader = beginStructure.decodeBooleanElement(serialDescriptor, 3)
                locationToShow = beginStructure.decodeNullableSerializableElement(
                    serialDescriptor,
                    4,
                    LocationSerializer(),
                    null
                )
                positionToZoom = beginStructure.decodeNullableSerializableElement(
                    serialDescriptor,
                    5,
                    ZoomPositionBuilder.serializer(),
                    null
                )
                showLocationAnimating = beginStructure.decodeBooleanElement(serialDescriptor, 6)
                importantRequestParams = beginStructure.decodeBooleanElement(serialDescriptor, 7)
                i = 255
            } else {
                while (z) {
                    val decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor)
                    // -1 is CompositeDecoder.DECODE_DONE, the end of the structure.
                    if (decodeElementIndex == -1) {
                        z = false
                    } else if (decodeElementIndex == 0) {
                        // The current value is passed as the previous value; a repeated key is
                        // decoded again, and the later value is kept.
                        nextLocation =
                            beginStructure.decodeNullableSerializableElement(
                                serialDescriptor,
                                0,
                                Int.serializer(),
                                nextLocation
                            )
                        i = i or 1
                    } else if (decodeElementIndex == 1) {
                        autoStartSearch = beginStructure.decodeBooleanElement(serialDescriptor, 1)
                        i = i or 2
                    } else if (decodeElementIndex == 2) {
                        offline = beginStructure.decodeBooleanElement(serialDescriptor, 2)
                        i = i or 4
                    } else if (decodeElementIndex == 3) {
                        showRequestHeader = beginStructure.decodeBooleanElement(serialDescriptor, 3)
                        i = i or 8
                    } else if (decodeElementIndex == 4) {
                        locationToShow =
                            beginStructure.decodeNullableSerializableElement(
                                serialDescriptor,
                                4,
                                LocationSerializer(),
                                locationToShow
                            )
                        i = i or 16
                    } else if (decodeElementIndex == 5) {
                        positionToZoom =
                            beginStructure.decodeNullableSerializableElement(
                                serialDescriptor,
                                5,
                                ZoomPositionBuilder.serializer(),
                                positionToZoom
                            )
                        i = i or 32
                    } else if (decodeElementIndex == 6) {
                        showLocationAnimating = beginStructure.decodeBooleanElement(serialDescriptor, 6)
                        i = i or 64
                    } else if (decodeElementIndex == 7) {
                        importantRequestParams = beginStructure.decodeBooleanElement(serialDescriptor, 7)
                        i = i or 128
                    } else {
                        // Any index other than -1 or 0 to 7 aborts decoding with
                        // UnknownFieldException.
                        throw UnknownFieldException(decodeElementIndex)
                    }
                }
            }
            // endStructure must follow the last element read so that the decoder can finish the
            // structure before the object is built.
            beginStructure.endStructure(serialDescriptor)
            // The mask decides, in the constructor, which decoded values are kept and which fall
            // back to defaults.
            return MapPlannerConfiguration(
                i, nextLocation, autoStartSearch, offline, showRequestHeader, locationToShow, positionToZoom,
                showLocationAnimating, importantRequestParams
            )
        }

        /**
         * Elements 0 to 2 are the TripPlannerConfiguration part, 3 to 7 this class's own.
         */
        override fun serialize(encoder: Encoder, value: MapPlannerConfiguration) {
            // Properties are read through the getters, so elements 0 to 2 come from the private
            // copies.
            val config = value
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            // Each element is written if the format encodes defaults or if the value differs from
            // its default. Example: an instance that differs from the defaults only by
            // showRequestHeader = false yields just element 3 when defaults are off.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || config.nextLocation != null) {
                output.encodeNullableSerializableElement(serialDesc, 0, Int.serializer(), config.nextLocation)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 1) || config.autoStartSearch) {
                output.encodeBooleanElement(serialDesc, 1, config.autoStartSearch)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || config.offline) {
                output.encodeBooleanElement(serialDesc, 2, config.offline)
            }
            // Negated because this element's default is true.
            if (output.shouldEncodeElementDefault(serialDesc, 3) || !config.showRequestHeader) {
                output.encodeBooleanElement(serialDesc, 3, config.showRequestHeader)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 4) || config.locationToShow != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    4,
                    LocationSerializer(),
                    config.locationToShow
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 5) || config.positionToZoom != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    5,
                    ZoomPositionBuilder.serializer(),
                    config.positionToZoom
                )
            }
            if (output.shouldEncodeElementDefault(serialDesc, 6) || config.showLocationAnimating) {
                output.encodeBooleanElement(serialDesc, 6, config.showLocationAnimating)
            }
            // Negated as well, for the same default of true.
            if (output.shouldEncodeElementDefault(serialDesc, 7) || !config.importantRequestParams) {
                output.encodeBooleanElement(serialDesc, 7, config.importantRequestParams)
            }
            output.endStructure(serialDesc)
        }

        /**
         * Delegates to the interface default; this class has no type parameters.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return super.typeParametersSerializers()
        }
    }
}
