package talnolor

/**
 * Whether the connection request form shows its options.
 */
interface ConnectionRequestCallbacks {
    fun setShowOptions(showOptions: Boolean)

    fun isShowOptions(): Boolean
}
