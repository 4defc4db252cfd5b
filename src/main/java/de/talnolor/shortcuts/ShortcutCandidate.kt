package de.talnolor.shortcuts

/**
 * A search the app may offer as a launcher shortcut: its id with the system ([systemId]), its
 * [type] and [key] (see [ShortcutType.keyFor]), the stored request ([requestData], as
 * serialized by the request) and its [priority]; the higher, the earlier it is offered.
 */
class ShortcutCandidate(
    @JvmField val systemId: String,
    @JvmField val type: ShortcutType,
    @JvmField val key: String,
    @JvmField val requestData: String,
    @JvmField val priority: Int,
)
