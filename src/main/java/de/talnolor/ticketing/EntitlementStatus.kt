package de.talnolor.ticketing

/**
 * The status of a mobile entitlement (a ticket or booking held by the entitlement storage).
 */
enum class EntitlementStatus {
    ACTIVE,
    EXPIRED,
    CANCELLED
}
