package talnolor

/**
 * A camera update built by the maps camera-update factory: the renderer's handle for it.
 */
class CameraUpdateHolder(val handle: Any?)
