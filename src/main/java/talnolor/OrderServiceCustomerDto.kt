/*
 * Defines a customer record with sixteen properties and a hand-written serializer for it. The
 * serializer's descriptor lists the properties by index, childSerializers gives each index its
 * element serializer, and deserialize and serialize read and write those indices in the same
 * order. Decoding records each property it has read in a bit mask and throws when any of the five
 * required strings is absent. Encoding always writes the required strings and writes each nullable
 * property depending on its value and on the encoder's default policy.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject

@Serializable(with = OrderServiceCustomerDto.OrderServiceCustomerDtoSerializer::class)
data class OrderServiceCustomerDto(
        val uuid: String,
        val email: String,
        val languagePreferences: List<JsonObject>? = null,
        val customerNumber: String,
        val firstName: String,
        val lastName: String,
        val title: String? = null,
        val gender: String? = null,
        val dateOfBirth: String? = null,
        val deliveryAddress: JsonObject? = null,
        val billingAddress: JsonObject? = null,
        val salutation: String? = null,
        val company: String? = null,
        val phone: String? = null,
        val fax: String? = null,
        val unregistered: Boolean? = null
) {
    /**
     * serializer(), returning OrderServiceCustomerDtoSerializer, is generated from the
     * @Serializable(with) annotation.
     */
    companion object

    /**
     * A stateless singleton, so one instance serves every DTO; all state lives in locals of
     * deserialize and serialize.
     */
    object OrderServiceCustomerDtoSerializer : GeneratedSerializer<OrderServiceCustomerDto> {
        /**
         * Element indices 0 to 15 follow the constructor order. The second argument of addElement
         * marks the eleven nullable properties as optional: they may be missing from the input
         * because the constructor gives each of them a null default.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("de.talnolor.spf.service.OrderServiceCustomerDto", this, 16).apply {
            addElement("uuid", false)
            addElement("email", false)
            addElement("languagePreferences", true)
            addElement("customerNumber", false)
            addElement("firstName", false)
            addElement("lastName", false)
            addElement("title", true)
            addElement("gender", true)
            addElement("dateOfBirth", true)
            addElement("deliveryAddress", true)
            addElement("billingAddress", true)
            addElement("salutation", true)
            addElement("company", true)
            addElement("phone", true)
            addElement("fax", true)
            addElement("unregistered", true)
        }

        /**
         * Array position must match the element index in the descriptor. Position 2 is the
         * nullable list of JsonObject, 9 and 10 are the nullable JsonObject addresses, 15 is the
         * nullable Boolean, and every other position is a plain or nullable string.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(StringSerializer, StringSerializer, MathUtils.nullable(ListSerializer(JsonObject.serializer())), StringSerializer, StringSerializer, StringSerializer, MathUtils.nullable(StringSerializer), MathUtils.nullable(StringSerializer), MathUtils.nullable(StringSerializer), MathUtils.nullable(JsonObject.serializer()), MathUtils.nullable(JsonObject.serializer()), MathUtils.nullable(StringSerializer), MathUtils.nullable(StringSerializer), MathUtils.nullable(StringSerializer), MathUtils.nullable(StringSerializer), MathUtils.nullable(Boolean.serializer()))
        }

        override fun deserialize(decoder: Decoder): OrderServiceCustomerDto {
            // Every local starts as null. A property absent from the input keeps that null, which
            // for the optional properties equals the constructor default.
            var uuid: String? = null
            var email: String? = null
            var languagePreferences: List<JsonObject>? = null
            var customerNumber: String? = null
            var firstName: String? = null
            var lastName: String? = null
            var title: String? = null
            var gender: String? = null
            var dateOfBirth: String? = null
            var deliveryAddress: JsonObject? = null
            var billingAddress: JsonObject? = null
            var salutation: String? = null
            var company: String? = null
            var phone: String? = null
            var fax: String? = null
            var unregistered: Boolean? = null
            // Bit i of seen is set once element i has been decoded; only bits 0 to 15 are used.
            var seen: Int
            val desc = this.descriptor
            val input = decoder.beginStructure(desc)
            // In sequential mode the decoder supplies every element in index order, so all sixteen
            // are read without asking for indices. seen is then set to 65535, which is 0xFFFF with
            // all sixteen bits set.
            if (input.decodeSequentially()) {
                uuid = input.decodeStringElement(desc, 0)
                email = input.decodeStringElement(desc, 1)
                languagePreferences = input.decodeNullableSerializableElement(desc, 2, ListSerializer(JsonObject.serializer()), null)
                customerNumber = input.decodeStringElement(desc, 3)
                firstName = input.decodeStringElement(desc, 4)
                lastName = input.decodeStringElement(desc, 5)
                // Nothing has been read before in this branch, so null is passed as the previous
                // value for each nullable element.
                title = input.decodeNullableSerializableElement(desc, 6, StringSerializer, null)
                gender = input.decodeNullableSerializableElement(desc, 7, StringSerializer, null)
                dateOfBirth = input.decodeNullableSerializableElement(desc, 8, StringSerializer, null)
                deliveryAddress = input.decodeNullableSerializableElement(desc, 9, JsonObject.serializer(), null)
                billingAddress = input.decodeNullableSerializableElement(desc, 10, JsonObject.serializer(), null)
                salutation = input.decodeNullableSerializableElement(desc, 11, StringSerializer, null)
                company = input.decodeNullableSerializableElement(desc, 12, StringSerializer, null)
                phone = input.decodeNullableSerializableElement(desc, 13, StringSerializer, null)
                fax = input.decodeNullableSerializableElement(desc, 14, StringSerializer, null)
                unregistered = input.decodeNullableSerializableElement(desc, 15, Boolean.serializer(), null)
                seen = 65535
            }
            else {
                // Otherwise elements may arrive in any order or be left out, so the loop asks for
                // the next index and dispatches on it until the decoder reports the end.
                seen = 0
                var reading = true
                while (reading) {
                    // An index of -1 ends the loop. Any index other than -1 to 15 throws UnknownFieldException.
                    val index = input.decodeElementIndex(desc)
                    when (index) {
                        -1 -> reading = false
                        0 -> {
                            uuid = input.decodeStringElement(desc, 0)
                            // Each case stores its value and sets the bit for its index; for
                            // example, index 4 (firstName) sets 0x10.
                            seen = seen or 1
                        }
                        1 -> {
                            email = input.decodeStringElement(desc, 1)
                            seen = seen or 2
                        }
                        2 -> {
                            // The value read so far is passed as the previous value, so a repeated
                            // index hands the decoder the earlier result instead of null; the
                            // later read is the one kept.
                            languagePreferences = input.decodeNullableSerializableElement(desc, 2, ListSerializer(JsonObject.serializer()), languagePreferences)
                            seen = seen or 4
                        }
                        3 -> {
                            customerNumber = input.decodeStringElement(desc, 3)
                            seen = seen or 8
                        }
                        4 -> {
                            firstName = input.decodeStringElement(desc, 4)
                            seen = seen or 0x10
                        }
                        5 -> {
                            lastName = input.decodeStringElement(desc, 5)
                            seen = seen or 0x20
                        }
                        6 -> {
                            title = input.decodeNullableSerializableElement(desc, 6, StringSerializer, title)
                            seen = seen or 0x40
                        }
                        7 -> {
                            gender = input.decodeNullableSerializableElement(desc, 7, StringSerializer, gender)
                            seen = seen or 0x80
                        }
                        8 -> {
                            dateOfBirth = input.decodeNullableSerializableElement(desc, 8, StringSerializer, dateOfBirth)
                            seen = seen or 0x100
                        }
                        9 -> {
                            deliveryAddress = input.decodeNullableSerializableElement(desc, 9, JsonObject.serializer(), deliveryAddress)
                            seen = seen or 0x200
                        }
                        10 -> {
                            billingAddress = input.decodeNullableSerializableElement(desc, 10, JsonObject.serializer(), billingAddress)
                            seen = seen or 0x400
                        }
                        11 -> {
                            salutation = input.decodeNullableSerializableElement(desc, 11, StringSerializer, salutation)
                            seen = seen or 0x800
                        }
                        12 -> {
                            company = input.decodeNullableSerializableElement(desc, 12, StringSerializer, company)
                            seen = seen or 0x1000
                        }
                        13 -> {
                            phone = input.decodeNullableSerializableElement(desc, 13, StringSerializer, phone)
                            seen = seen or 0x2000
                        }
                        14 -> {
                            fax = input.decodeNullableSerializableElement(desc, 14, StringSerializer, fax)
                            seen = seen or 0x4000
                        }
                        15 -> {
                            unregistered = input.decodeNullableSerializableElement(desc, 15, Boolean.serializer(), unregistered)
                            // Index 15 sets the highest bit, 0x8000. An input carrying every field
                            // therefore ends with seen equal to 0xFFFF, the same value as in the
                            // sequential branch.
                            seen = seen or 0x8000
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // endStructure comes before the required-field check, so the whole structure has been
            // consumed even when the check then throws.
            input.endStructure(desc)
            // uuid, email, customerNumber, firstName and lastName are required
            if (59 != (seen and 0x3b)) {
                // 59 is 0x3b, which sets bits 0, 1, 3, 4 and 5 (1 + 2 + 8 + 16 + 32). Example: an
                // input holding every field except email gives seen and 0x3b = 57, so this call
                // throws, passing both masks and the descriptor.
                PluginExceptions.throwMissingFieldException(seen, 59, desc)
            }
            // The casts to String rely on the check above: each of the five required locals has
            // its bit set and so holds a decoded string.
            return OrderServiceCustomerDto(uuid as String, email as String, languagePreferences, customerNumber as String, firstName as String, lastName as String, title, gender, dateOfBirth, deliveryAddress, billingAddress, salutation, company, phone, fax, unregistered)
        }

        /**
         * Writes elements by index in the same order as the descriptor. The five required strings
         * are written unconditionally.
         */
        override fun serialize(encoder: Encoder, value: OrderServiceCustomerDto) {
            val desc = this.descriptor
            val output = encoder.beginStructure(desc)
            output.encodeStringElement(desc, 0, value.uuid)
            output.encodeStringElement(desc, 1, value.email)
            // When shouldEncodeElementDefault is false for an element, a null value (which equals
            // the default) is left out. When it is true, the value is written even when it is
            // null. The same pattern repeats for every nullable element below.
            if ((!output.shouldEncodeElementDefault(desc, 2))) {
                if ((value.languagePreferences != null)) {
                    output.encodeNullableSerializableElement(desc, 2, ListSerializer(JsonObject.serializer()), value.languagePreferences)
                }
            }
            else {
                output.encodeNullableSerializableElement(desc, 2, ListSerializer(JsonObject.serializer()), value.languagePreferences)
            }
            output.encodeStringElement(desc, 3, value.customerNumber)
            output.encodeStringElement(desc, 4, value.firstName)
            output.encodeStringElement(desc, 5, value.lastName)
            if ((!output.shouldEncodeElementDefault(desc, 6))) {
                if ((value.title != null)) {
                    output.encodeNullableSerializableElement(desc, 6, StringSerializer, value.title)
                }
            }
            else {
                output.encodeNullableSerializableElement(desc, 6, StringSerializer, value.title)
            }
            if ((!output.shouldEncodeElementDefault(desc, 7))) {
                if ((value.gender != null)) {
                    output.encodeNullableSerializableElement(desc, 7, StringSerializer, value.gender)
                }
            }
            else {
                output.encodeNullableSerializableElement(desc, 7, StringSerializer, value.gender)
            }
            if ((!output.shouldEncodeElementDefault(desc, 8))) {
                if ((value.dateOfBirth != null)) {
                    output.encodeNullableSerializableElement(desc, 8, StringSerializer, value.dateOfBirth)
                }
            }
            else {
                output.encodeNullableSerializableElement(desc, 8, StringSerializer, value.dateOfBirth)
            }
            if ((!output.shouldEncodeElementDefault(desc, 9))) {
                if ((value.deliveryAddress != null)) {
                    output.encodeNullableSerializableElement(desc, 9, JsonObject.serializer(), value.deliveryAddress)
                }
            }
            else {
                output.encodeNullableSerializableElement(desc, 9, JsonObject.serializer(), value.deliveryAddress)
            }
            if ((!output.shouldEncodeElementDefault(desc, 10))) {
                if ((value.billingAddress != null)) {
                    output.encodeNullableSerializableElement(desc, 10, JsonObject.serializer(), value.billingAddress)
                }
            }
            else {
                output.encodeNullableSerializableElement(desc, 10, JsonObject.serializer(), value.billingAddress)
            }
            if ((!output.shouldEncodeElementDefault(desc, 11))) {
                if ((value.salutation != null)) {
                    output.encodeNullableSerializableElement(desc, 11, StringSerializer, value.salutation)
                }
            }
            else {
                output.encodeNullableSerializableElement(desc, 11, StringSerializer, value.salutation)
            }
            if ((!output.shouldEncodeElementDefault(desc, 12))) {
                if ((value.company != null)) {
                    output.encodeNullableSerializableElement(desc, 12, StringSerializer, value.company)
                }
            }
            else {
                output.encodeNullableSerializableElement(desc, 12, StringSerializer, value.company)
            }
            if ((!output.shouldEncodeElementDefault(desc, 13))) {
                if ((value.phone != null)) {
                    output.encodeNullableSerializableElement(desc, 13, StringSerializer, value.phone)
                }
            }
            else {
                output.encodeNullableSerializableElement(desc, 13, StringSerializer, value.phone)
            }
            if ((!output.shouldEncodeElementDefault(desc, 14))) {
                if ((value.fax != null)) {
                    output.encodeNullableSerializableElement(desc, 14, StringSerializer, value.fax)
                }
            }
            else {
                output.encodeNullableSerializableElement(desc, 14, StringSerializer, value.fax)
            }
            if ((!output.shouldEncodeElementDefault(desc, 15))) {
                if ((value.unregistered != null)) {
                    output.encodeNullableSerializableElement(desc, 15, Boolean.serializer(), value.unregistered)
                }
            }
            else {
                output.encodeNullableSerializableElement(desc, 15, Boolean.serializer(), value.unregistered)
            }
            output.endStructure(desc)
        }

        /**
         * The DTO has no type parameters, so the returned array is empty.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            super.typeParametersSerializers()
            return emptyArray()
        }
    }
}
