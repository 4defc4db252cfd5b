/*
 * Reads and writes Joda DateTime values as ISO-8601 strings: reading accepts a date with an
 * optional time part, and writing prints the full ISO date-time.
 */
package talnolor

object JodaDateTimeSerializer :
    KSerializer<DateTime> {

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("JodaDateTime", PrimitiveKind.STRING)

    private val parser: DateTimeFormatter = ISODateTimeFormat.dateOptionalTimeParser()

    override fun deserialize(decoder: Decoder): DateTime {
        return parser.parseDateTime(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: DateTime) {
        val formatter = ISODateTimeFormat.dateTime()
        // If no formatter comes back, the value's own toString() is written instead.
        val string = if (formatter == null) value.toString() else formatter.print(value)
        encoder.encodeString(string)
    }
}
