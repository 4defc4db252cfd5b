/*
 * Models one usage operation record: timestamp and failure strings, an identifier, a source, an
 * OperationState, an operation name and a free-form JSON payload, all optional and null by
 * default. A hand-written serializer maps the ten properties to descriptor indices 0 to 9, and
 * childSerializers, deserialize and serialize all use that same order. Decoding fills local
 * variables that stay null for absent keys and builds the data class once at the end. Encoding
 * skips null properties unless the format encodes defaults. The file-wide suppression lets the
 * code reference library internals such as EnumSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.json.JsonObject

/**
 * The with argument routes serialization of this type to the hand-written object below instead of
 * a plugin-generated one.
 */
@Serializable(with = UsageOperationDto.UsageOperationDtoSerializer::class)
data class UsageOperationDto(
    val createdAt: String? = null,
    val modifiedAt: String? = null,
    val acceptedAt: String? = null,
    val failedAt: String? = null,
    val failReason: String? = null,
    val operationUid: String? = null,
    val source: String? = null,
    val operationState: OperationState? = null,
    val operation: String? = null,
    val payload: JsonObject? = null,
) {
    /**
     * Lists all ten properties in declaration order; payload appears through JsonObject's own
     * string form, which is its JSON text.
     */
    override fun toString() =
        "UsageOperationDto(createdAt=$createdAt, modifiedAt=$modifiedAt, acceptedAt=$acceptedAt, failedAt=$failedAt, failReason=$failReason, operationUid=$operationUid, source=$source, operationState=$operationState, operation=$operation, payload=$payload)"

    /**
     * GeneratedSerializer belongs to the library's internal API, hence the opt-in.
     */
    @OptIn(InternalSerializationApi::class)
    object UsageOperationDtoSerializer : GeneratedSerializer<UsageOperationDto> {
        /**
         * The serial name is fixed, and the element order below defines indices 0 to 9. A new
         * property needs the same index in childSerializers, in both decode paths, in the
         * constructor call and in serialize.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("de.talnolor.spf.service.UsageOperationDto") {
            element<String?>("createdAt", isOptional = true)
            element<String?>("modifiedAt", isOptional = true)
            element<String?>("acceptedAt", isOptional = true)
            element<String?>("failedAt", isOptional = true)
            element<String?>("failReason", isOptional = true)
            element<String?>("operationUid", isOptional = true)
            element<String?>("source", isOptional = true)
            // operationState is described by the nullable descriptor of an EnumSerializer built
            // from OperationState.values(), so its encoded form is one of those constants' serial
            // names.
            element(
                "operationState",
                EnumSerializer("de.talnolor.spf.service.OperationState", OperationState.values()).nullable.descriptor,
                isOptional = true
            )
            element<String?>("operation", isOptional = true)
            // payload is kept as an untyped JsonObject rather than a model class.
            element<JsonObject?>("payload", isOptional = true)
        }

        /**
         * One serializer per descriptor index, in the same order; index 7 is the nullable enum
         * serializer and index 9 the nullable JsonObject serializer.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            EnumSerializer("de.talnolor.spf.service.OperationState", OperationState.values()).nullable,
            String.serializer().nullable,
            JsonObject.serializer().nullable,
        )

        /**
         * Builds the DTO from either a sequential or a key-by-key stream and returns a new
         * instance; fields missing from the input end up null.
         */
        override fun deserialize(decoder: Decoder): UsageOperationDto {
            return decoder.decodeStructure(this@UsageOperationDtoSerializer.descriptor) {
                // Every local starts null, matching the constructor defaults, so an absent key
                // gives the same result as an explicit null.
                var createdAt: String? = null
                var modifiedAt: String? = null
                var acceptedAt: String? = null
                var failedAt: String? = null
                var failReason: String? = null
                var operationUid: String? = null
                var source: String? = null
                var operationState: OperationState? = null
                var operation: String? = null
                var payload: JsonObject? = null
                // Sequential mode means the decoder supplies all elements in descriptor order, so
                // each one is read once by its fixed index without a key lookup.
                if (this.decodeSequentially()) {
                    // createdAt, modifiedAt, acceptedAt and failedAt are plain strings here; no
                    // date parsing or format check happens during decoding.
                    createdAt = this.decodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 0, String.serializer().nullable)
                    modifiedAt = this.decodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 1, String.serializer().nullable)
                    acceptedAt = this.decodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 2, String.serializer().nullable)
                    failedAt = this.decodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 3, String.serializer().nullable)
                    failReason = this.decodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 4, String.serializer().nullable)
                    operationUid = this.decodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 5, String.serializer().nullable)
                    source = this.decodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 6, String.serializer().nullable)
                    // A new EnumSerializer is constructed for each decode; it matches the input
                    // against OperationState's serial names.
                    operationState = this.decodeNullableSerializableElement(
                        this@UsageOperationDtoSerializer.descriptor,
                        7,
                        EnumSerializer("de.talnolor.spf.service.OperationState", OperationState.values()).nullable
                    )
                    operation = this.decodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 8, String.serializer().nullable)
                    payload = this.decodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 9, JsonObject.serializer().nullable)
                } else while (true) {
                    // The index maps back to a property through the descriptor; an index above 9
                    // ends decoding with UnknownFieldException.
                    when (val index = this.decodeElementIndex(this@UsageOperationDtoSerializer.descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        // Each branch passes the current value as the previous one and reassigns
                        // the variable, so a key seen twice keeps the later value.
                        0 -> createdAt = this.decodeNullableSerializableElement(
                            this@UsageOperationDtoSerializer.descriptor,
                            0,
                            String.serializer().nullable,
                            createdAt
                        )
                        1 -> modifiedAt = this.decodeNullableSerializableElement(
                            this@UsageOperationDtoSerializer.descriptor,
                            1,
                            String.serializer().nullable,
                            modifiedAt
                        )
                        2 -> acceptedAt = this.decodeNullableSerializableElement(
                            this@UsageOperationDtoSerializer.descriptor,
                            2,
                            String.serializer().nullable,
                            acceptedAt
                        )
                        3 -> failedAt = this.decodeNullableSerializableElement(
                            this@UsageOperationDtoSerializer.descriptor,
                            3,
                            String.serializer().nullable,
                            failedAt
                        )
                        4 -> failReason = this.decodeNullableSerializableElement(
                            this@UsageOperationDtoSerializer.descriptor,
                            4,
                            String.serializer().nullable,
                            failReason
                        )
                        5 -> operationUid = this.decodeNullableSerializableElement(
                            this@UsageOperationDtoSerializer.descriptor,
                            5,
                            String.serializer().nullable,
                            operationUid
                        )
                        6 -> source = this.decodeNullableSerializableElement(
                            this@UsageOperationDtoSerializer.descriptor,
                            6,
                            String.serializer().nullable,
                            source
                        )
                        // The enum branch decodes through the same kind of EnumSerializer as the
                        // sequential path, so both paths accept the same names.
                        7 -> operationState = this.decodeNullableSerializableElement(
                            this@UsageOperationDtoSerializer.descriptor,
                            7,
                            EnumSerializer("de.talnolor.spf.service.OperationState", OperationState.values()).nullable,
                            operationState
                        )
                        8 -> operation = this.decodeNullableSerializableElement(
                            this@UsageOperationDtoSerializer.descriptor,
                            8,
                            String.serializer().nullable,
                            operation
                        )
                        // payload is read as a whole JSON object; JsonObject's serializer works
                        // only with the Json format, so this DTO cannot be decoded by other
                        // formats.
                        9 -> payload = this.decodeNullableSerializableElement(
                            this@UsageOperationDtoSerializer.descriptor,
                            9,
                            JsonObject.serializer().nullable,
                            payload
                        )
                        else -> throw UnknownFieldException(index)
                    }
                }
                // The arguments are positional and seven of them are String?, so a swapped pair
                // would still compile; the order must match the data class parameters.
                return@decodeStructure UsageOperationDto(
                    createdAt,
                    modifiedAt,
                    acceptedAt,
                    failedAt,
                    failReason,
                    operationUid,
                    source,
                    operationState,
                    operation,
                    payload
                )
            }
        }

        /**
         * Writes only present data: each property is emitted under its index unless it is null and
         * the format does not ask for defaults.
         */
        override fun serialize(encoder: Encoder, value: UsageOperationDto) {
            encoder.encodeStructure(this@UsageOperationDtoSerializer.descriptor) {
                // For example, with a format that skips defaults, UsageOperationDto(operationUid =
                // "u1") encodes just operationUid and omits the other nine elements.
                if (this.shouldEncodeElementDefault(this@UsageOperationDtoSerializer.descriptor, 0) || value.createdAt != null) {
                    this.encodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 0, String.serializer().nullable, value.createdAt)
                }
                if (this.shouldEncodeElementDefault(this@UsageOperationDtoSerializer.descriptor, 1) || value.modifiedAt != null) {
                    this.encodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 1, String.serializer().nullable, value.modifiedAt)
                }
                if (this.shouldEncodeElementDefault(this@UsageOperationDtoSerializer.descriptor, 2) || value.acceptedAt != null) {
                    this.encodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 2, String.serializer().nullable, value.acceptedAt)
                }
                // failedAt and failReason are encoded independently; nothing here requires one of
                // them when the other is set.
                if (this.shouldEncodeElementDefault(this@UsageOperationDtoSerializer.descriptor, 3) || value.failedAt != null) {
                    this.encodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 3, String.serializer().nullable, value.failedAt)
                }
                if (this.shouldEncodeElementDefault(this@UsageOperationDtoSerializer.descriptor, 4) || value.failReason != null) {
                    this.encodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 4, String.serializer().nullable, value.failReason)
                }
                if (this.shouldEncodeElementDefault(this@UsageOperationDtoSerializer.descriptor, 5) || value.operationUid != null) {
                    this.encodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 5, String.serializer().nullable, value.operationUid)
                }
                if (this.shouldEncodeElementDefault(this@UsageOperationDtoSerializer.descriptor, 6) || value.source != null) {
                    this.encodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 6, String.serializer().nullable, value.source)
                }
                // The enum is written through a freshly built EnumSerializer, which gives the
                // constant's serial name.
                if (this.shouldEncodeElementDefault(this@UsageOperationDtoSerializer.descriptor, 7) || value.operationState != null) {
                    this.encodeNullableSerializableElement(
                        this@UsageOperationDtoSerializer.descriptor,
                        7,
                        EnumSerializer("de.talnolor.spf.service.OperationState", OperationState.values()).nullable,
                        value.operationState
                    )
                }
                if (this.shouldEncodeElementDefault(this@UsageOperationDtoSerializer.descriptor, 8) || value.operation != null) {
                    this.encodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 8, String.serializer().nullable, value.operation)
                }
                // payload is written as a nested JSON object, which again requires a Json encoder.
                if (this.shouldEncodeElementDefault(this@UsageOperationDtoSerializer.descriptor, 9) || value.payload != null) {
                    this.encodeNullableSerializableElement(this@UsageOperationDtoSerializer.descriptor, 9, JsonObject.serializer().nullable, value.payload)
                }
            }
        }
    }

    /**
     * serializer() is generated from the @Serializable(with) annotation and returns the same
     * UsageOperationDtoSerializer object on every call.
     */
    companion object
}
