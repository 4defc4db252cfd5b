package talnolor

/**
 * A tariff filter of the configuration cannot be shown as configured.
 */
class InvalidFilterException(message: String?) : RuntimeException(message)
