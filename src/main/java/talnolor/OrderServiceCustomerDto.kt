package talnolor

import kotlinx.serialization.json.JsonObject

/**
 * Five properties have no default and must be present in the input: uuid, email, customerNumber,
 * firstName and lastName. All other properties default to null.
 */
@dw2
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
    companion object {
        fun serializer(): md1<OrderServiceCustomerDto> {
            return OrderServiceCustomerDtoSerializer
        }
    }

    object OrderServiceCustomerDtoSerializer : xn0<OrderServiceCustomerDto> {
        /**
         * The order of k calls fixes the indexes 0 to 15 used by childSerializers, deserialize and
         * serialize. Reordering or inserting an element shifts every index and every seen bit. The
         * second argument is true for exactly the properties that have a default.
         */
        override val descriptor: tv2 = od2("de.talnolor.spf.service.OrderServiceCustomerDto", this, 16).apply {
            k("uuid", false)
            k("email", false)
            k("languagePreferences", true)
            k("customerNumber", false)
            k("firstName", false)
            k("lastName", false)
            k("title", true)
            k("gender", true)
            k("dateOfBirth", true)
            k("deliveryAddress", true)
            k("billingAddress", true)
            k("salutation", true)
            k("company", true)
            k("phone", true)
            k("fax", true)
            k("unregistered", true)
        }

        override fun childSerializers(): Array<md1<*>> {
            // Needs one serializer for each of the 16 elements, in descriptor order. Index 2 is
            // the list of objects and index 15 is the Boolean.
            return arrayOf(w63.a, w63.a, dw.x(c7(JsonObjectSerializer)), w63.a, w63.a, w63.a, dw.x(w63.a), dw.x(w63.a), dw.x(w63.a), dw.x(JsonObjectSerializer), dw.x(JsonObjectSerializer), dw.x(w63.a), dw.x(w63.a), dw.x(w63.a), dw.x(w63.a), dw.x(xc.a_3))
        }

        override fun deserialize(decoder: mz): OrderServiceCustomerDto {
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
            var seen: Int
            val desc = this.descriptor
            val input = decoder.b(desc)
            // This branch reads every element by fixed index. It then sets seen to 65535, which
            // has all 16 bits set, so the required-field check always passes here.
            if (input.s()) {
                uuid = input.f(desc, 0)
                email = input.f(desc, 1)
                languagePreferences = input.t(desc, 2, c7(JsonObjectSerializer), null) as List<JsonObject>?
                customerNumber = input.f(desc, 3)
                firstName = input.f(desc, 4)
                lastName = input.f(desc, 5)
                title = input.t(desc, 6, w63.a, null) as String?
                gender = input.t(desc, 7, w63.a, null) as String?
                dateOfBirth = input.t(desc, 8, w63.a, null) as String?
                deliveryAddress = input.t(desc, 9, JsonObjectSerializer, null) as JsonObject?
                billingAddress = input.t(desc, 10, JsonObjectSerializer, null) as JsonObject?
                salutation = input.t(desc, 11, w63.a, null) as String?
                company = input.t(desc, 12, w63.a, null) as String?
                phone = input.t(desc, 13, w63.a, null) as String?
                fax = input.t(desc, 14, w63.a, null) as String?
                unregistered = input.t(desc, 15, xc.a_3, null) as Boolean?
                seen = 65535
            }
            else {
                // Here elements may come in any order or be missing. Each one read sets bit (1 shl
                // index) in seen; for example, firstName at index 4 sets 0x10.
                seen = 0
                var reading = true
                while (reading) {
                    // An index of -1 ends the loop. Any index other than -1 to 15 throws no3.
                    val index = input.p(desc)
                    when (index) {
                        -1 -> reading = false
                        0 -> {
                            uuid = input.f(desc, 0)
                            seen = seen or 1
                        }
                        1 -> {
                            email = input.f(desc, 1)
                            seen = seen or 2
                        }
                        2 -> {
                            languagePreferences = input.t(desc, 2, c7(JsonObjectSerializer), languagePreferences) as List<JsonObject>?
                            seen = seen or 4
                        }
                        3 -> {
                            customerNumber = input.f(desc, 3)
                            seen = seen or 8
                        }
                        4 -> {
                            firstName = input.f(desc, 4)
                            seen = seen or 0x10
                        }
                        5 -> {
                            lastName = input.f(desc, 5)
                            seen = seen or 0x20
                        }
                        6 -> {
                            title = input.t(desc, 6, w63.a, title) as String?
                            seen = seen or 0x40
                        }
                        7 -> {
                            gender = input.t(desc, 7, w63.a, gender) as String?
                            seen = seen or 0x80
                        }
                        8 -> {
                            dateOfBirth = input.t(desc, 8, w63.a, dateOfBirth) as String?
                            seen = seen or 0x100
                        }
                        9 -> {
                            deliveryAddress = input.t(desc, 9, JsonObjectSerializer, deliveryAddress) as JsonObject?
                            seen = seen or 0x200
                        }
                        10 -> {
                            billingAddress = input.t(desc, 10, JsonObjectSerializer, billingAddress) as JsonObject?
                            seen = seen or 0x400
                        }
                        11 -> {
                            salutation = input.t(desc, 11, w63.a, salutation) as String?
                            seen = seen or 0x800
                        }
                        12 -> {
                            company = input.t(desc, 12, w63.a, company) as String?
                            seen = seen or 0x1000
                        }
                        13 -> {
                            phone = input.t(desc, 13, w63.a, phone) as String?
                            seen = seen or 0x2000
                        }
                        14 -> {
                            fax = input.t(desc, 14, w63.a, fax) as String?
                            seen = seen or 0x4000
                        }
                        15 -> {
                            unregistered = input.t(desc, 15, xc.a_3, unregistered) as Boolean?
                            seen = seen or 0x8000
                        }
                        else -> throw no3(index)
                    }
                }
            }
            input.c(desc)
            // uuid, email, customerNumber, firstName and lastName are required
            if (59 != (seen and 0x3b)) {
                // 59 is 0x3b, which is 1+2+8+16+32. Those are bits 0, 1, 3, 4 and 5, the indexes
                // of the five required fields. This line is reached when any of those bits is
                // clear.
                te.z(seen, 59, desc)
            }
            // The casts to String throw on null, so a required field that reaches this point
            // unread fails here.
            return OrderServiceCustomerDto(uuid as String, email as String, languagePreferences, customerNumber as String, firstName as String, lastName as String, title, gender, dateOfBirth, deliveryAddress, billingAddress, salutation, company, phone, fax, unregistered)
        }

        override fun serialize(encoder: ea0, value: OrderServiceCustomerDto) {
            val desc = this.descriptor
            val output = encoder.b(desc)
            // Required elements are always written, whatever their value.
            output.w(desc, 0, value.uuid)
            output.w(desc, 1, value.email)
            // When output.o is false for an element, a null value is left out entirely. When it is
            // true, the value is written even if it is null. An element left out decodes back to
            // null, its default, so both paths give back the same object.
            if ((!output.o(desc, 2))) {
                if ((value.languagePreferences != null)) {
                    output.j(desc, 2, c7(JsonObjectSerializer), value.languagePreferences)
                }
            }
            else {
                output.j(desc, 2, c7(JsonObjectSerializer), value.languagePreferences)
            }
            output.w(desc, 3, value.customerNumber)
            output.w(desc, 4, value.firstName)
            output.w(desc, 5, value.lastName)
            if ((!output.o(desc, 6))) {
                if ((value.title != null)) {
                    output.j(desc, 6, w63.a, value.title)
                }
            }
            else {
                output.j(desc, 6, w63.a, value.title)
            }
            if ((!output.o(desc, 7))) {
                if ((value.gender != null)) {
                    output.j(desc, 7, w63.a, value.gender)
                }
            }
            else {
                output.j(desc, 7, w63.a, value.gender)
            }
            if ((!output.o(desc, 8))) {
                if ((value.dateOfBirth != null)) {
                    output.j(desc, 8, w63.a, value.dateOfBirth)
                }
            }
            else {
                output.j(desc, 8, w63.a, value.dateOfBirth)
            }
            if ((!output.o(desc, 9))) {
                if ((value.deliveryAddress != null)) {
                    output.j(desc, 9, JsonObjectSerializer, value.deliveryAddress)
                }
            }
            else {
                output.j(desc, 9, JsonObjectSerializer, value.deliveryAddress)
            }
            if ((!output.o(desc, 10))) {
                if ((value.billingAddress != null)) {
                    output.j(desc, 10, JsonObjectSerializer, value.billingAddress)
                }
            }
            else {
                output.j(desc, 10, JsonObjectSerializer, value.billingAddress)
            }
            if ((!output.o(desc, 11))) {
                if ((value.salutation != null)) {
                    output.j(desc, 11, w63.a, value.salutation)
                }
            }
            else {
                output.j(desc, 11, w63.a, value.salutation)
            }
            if ((!output.o(desc, 12))) {
                if ((value.company != null)) {
                    output.j(desc, 12, w63.a, value.company)
                }
            }
            else {
                output.j(desc, 12, w63.a, value.company)
            }
            if ((!output.o(desc, 13))) {
                if ((value.phone != null)) {
                    output.j(desc, 13, w63.a, value.phone)
                }
            }
            else {
                output.j(desc, 13, w63.a, value.phone)
            }
            if ((!output.o(desc, 14))) {
                if ((value.fax != null)) {
                    output.j(desc, 14, w63.a, value.fax)
                }
            }
            else {
                output.j(desc, 14, w63.a, value.fax)
            }
            if ((!output.o(desc, 15))) {
                if ((value.unregistered != null)) {
                    output.j(desc, 15, xc.a_3, value.unregistered)
                }
            }
            else {
                output.j(desc, 15, xc.a_3, value.unregistered)
            }
            output.c(desc)
        }

        override fun typeParametersSerializers(): Array<md1<*>> {
            super.typeParametersSerializers()
            return pd2.a
        }
    }
}
