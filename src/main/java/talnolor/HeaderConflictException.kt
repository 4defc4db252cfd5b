package talnolor

/**
 * Thrown when headers that are controlled by the engine are set explicitly.
 */
class HeaderConflictException(header: String) : IllegalArgumentException("Header(s) $header are controlled by the engine and cannot be set explicitly")
