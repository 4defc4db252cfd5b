package talnolor

/**
 * Exception for failed parsing of certain date formats.
 */
class DateParseException internal constructor(data: String, reason: String) :
    IllegalStateException("Failed to parse date string: \"$data\". Reason: \"$reason\"")
