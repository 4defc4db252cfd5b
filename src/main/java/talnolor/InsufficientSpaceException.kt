package talnolor

/**
 * Indicates that there is not enough free space to write the named data.
 */
class InsufficientSpaceException : Exception {
    constructor(message: String) : super(message)

    /**
     * For example ("cache", 2048, 512) gives "Not enough free space to write cache of 2048 bytes,
     * available 512 bytes."
     */
    constructor(name: String, bytesToWrite: Int, availableSpace: Int) : super("Not enough free space to write " + name + " of " + bytesToWrite + " bytes, available " + availableSpace + " bytes.")
}
