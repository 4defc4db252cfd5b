package talnolor

/**
 * How the map camera moves with the shown content.
 */
enum class CameraMode {
    /** The map shows no content yet. */
    NONE,
    /** The camera follows the content, e.g. a tracked position or journey. */
    FOLLOW,
    /** The user moved the camera; it stays where it is. */
    FREE
}
