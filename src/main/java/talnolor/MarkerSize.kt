package talnolor

/**
 * Size class of a map marker, from the server's icon size (H, D, S, N, L) or set by the app.
 */
enum class MarkerSize {
    HIDDEN, DOT, SMALL, NORMAL, LARGE, CUSTOM
}
