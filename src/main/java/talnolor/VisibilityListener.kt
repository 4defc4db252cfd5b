package talnolor

/**
 * Told when a collapsible part of a screen (e.g. the list of connection groups over the overview)
 * is opened or closed, to show or hide the views that belong to it.
 */
interface VisibilityListener {
    fun applyVisibility(isVisible: Boolean)
}
