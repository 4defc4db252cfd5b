package talnolor

/**
 * Overlay drawn around a map marker, from the server's overlay type: NONE draws the plain icon,
 * PROD wraps it with the product overlay.
 */
enum class OverlayMode {
    NONE, PROD
}
