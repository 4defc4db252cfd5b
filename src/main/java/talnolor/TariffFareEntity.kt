/*
 * Holds two string lists, id and outputName, both defaulting to empty, together with a serializer
 * for them. Neither element is required. deserialize records in seen which elements it read and
 * substitutes an empty list for any that are missing. serialize leaves out an empty list unless
 * output.o returns true for its index, so an omitted list reads back as an empty one.
 */
package talnolor

import java.util.ArrayList

@dw2
data class TariffFareEntity(
        val id: List<String> = ArrayList(),
        val outputName: List<String> = ArrayList()
) {
    companion object {
        fun serializer(): md1<TariffFareEntity> {
            return TariffFareEntitySerializer
        }
    }

    object TariffFareEntitySerializer : xn0<TariffFareEntity> {
        override val descriptor: tv2 = od2("de.talnolor.data.TariffFareEntity", this, 2).apply {
            k("id", true)
            k("outputName", true)
        }

        override fun childSerializers(): Array<md1<*>> {
            return arrayOf(c7(w63.a), c7(w63.a))
        }

        override fun deserialize(decoder: mz): TariffFareEntity {
            var id: List<String>? = null
            var outputName: List<String>? = null
            var seen: Int
            val desc = this.descriptor
            val input = decoder.b(desc)
            seen = 0
            // When input.s() is true, both elements are read in index order with null as the
            // previous value, and seen becomes 3, with both bits set.
            if (input.s()) {
                id = input.F(desc, 0, c7(w63.a), null) as List<String>
                outputName = input.F(desc, 1, c7(w63.a), null) as List<String>
                seen = 3
            }
            else {
                var reading = true
                while (reading) {
                    val index = input.p(desc)
                    when (index) {
                        -1 -> reading = false
                        0 -> {
                            // Passing the current id lets a repeated index hand the decoder the
                            // earlier list; setting the bit stops the empty default from replacing
                            // the decoded value.
                            id = input.F(desc, 0, c7(w63.a), id) as List<String>
                            seen = seen or 1
                        }
                        1 -> {
                            outputName = input.F(desc, 1, c7(w63.a), outputName) as List<String>
                            seen = seen or 2
                        }
                        else -> throw no3(index)
                    }
                }
            }
            input.c(desc)
            if ((seen and 0) != 0) {
                te.z(seen, 0, desc)
            }
            // Fields missing from the input fall back to empty lists
            return TariffFareEntity(if ((seen and 1) == 0) ArrayList() else id as List<String>, if ((seen and 2) == 0) ArrayList() else outputName as List<String>)
        }

        override fun serialize(encoder: ea0, value: TariffFareEntity) {
            val desc = this.descriptor
            val output = encoder.b(desc)
            // With o false, an empty id is skipped, and decoding restores it through the seen
            // check; a non-empty list is always written.
            if ((output.o(desc, 0) || (!CollectionUtils2.isEmpty(value.id)))) {
                output.p(desc, 0, c7(w63.a), value.id)
            }
            if ((output.o(desc, 1) || (!CollectionUtils2.isEmpty(value.outputName)))) {
                output.p(desc, 1, c7(w63.a), value.outputName)
            }
            output.c(desc)
        }

        override fun typeParametersSerializers(): Array<md1<*>> {
            super.typeParametersSerializers()
            return pd2.a
        }
    }
}
