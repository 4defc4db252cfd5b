package talnolor

/**
 * A home module that is told when the home screen is hidden or shown again and when the content
 * it shows was updated.
 */
interface ContentAwareListener {
    fun onVisibilityChanged(isHidden: Boolean)

    fun onContentUpdated()

    /** Drops the content the module shows; it is built again when the module is loaded next. */
    fun hideContent() {}
}
