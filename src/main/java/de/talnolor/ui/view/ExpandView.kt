package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A row of the connection details whose [content] can be expanded and collapsed, e.g. the stops
 * of a journey section. The content's header carries the button (an [IndicatorUpdater]) that
 * toggles it; [expandListeners] hear of each change.
 */
open class ExpandView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** When a divider is drawn: never, only while expanded, or always. */
    enum class DividerMode { NEVER, EXPANDED_ONLY, ALLWAYS }

    fun interface OnExpandListener {
        fun onExpandChanged(view: ExpandView, expanded: Boolean)
    }

    /**
     * The click listener of the toggle button: it toggles [owner] and lets the subclass update the
     * button (icon, description) to the new state.
     */
    abstract class IndicatorUpdater(@JvmField val expandView: ExpandView) : View.OnClickListener {
        override fun onClick(v: View) {
            expandView.toggle()
            updateIndicator(v, expandView, expandView.expanded)
        }

        abstract fun updateIndicator(view: View, owner: ExpandView, expanded: Boolean)
    }

    val expandListeners: MutableList<OnExpandListener> = ArrayList()

    /** The expandable content; call [updateContent] after setting it. */
    var content: View? = null

    /** The content as shown while expanded. */
    val expandedView: View?
        get() = content

    /** In stop list mode the content starts collapsed (see [applyStopListMode]). */
    var stopListMode = false

    var expanded = true
        private set

    private var contentDividerMode = DividerMode.NEVER
    private var titleDividerMode = DividerMode.NEVER
    private var lastDividerMode = DividerMode.NEVER
    private var shownContent: View? = null

    init {
        orientation = VERTICAL
    }

    fun setContentDividerMode(mode: DividerMode) {
        contentDividerMode = mode
        updateDividers()
    }

    fun setTitleDividerMode(mode: DividerMode) {
        titleDividerMode = mode
        updateDividers()
    }

    fun setLastDividerMode(mode: DividerMode) {
        lastDividerMode = mode
        updateDividers()
    }

    fun applyStopListMode() {
        if (stopListMode) {
            setExpanded(false)
        }
    }

    /** Shows the current [content] in place of the one shown before. */
    fun updateContent() {
        shownContent?.let { removeView(it) }
        shownContent = content
        content?.let { addView(it) }
        updateDividers()
    }

    fun toggle() = setExpanded(!expanded)

    fun setExpanded(expand: Boolean) {
        if (expanded == expand) return
        expanded = expand
        updateDividers()
        for (listener in expandListeners) {
            listener.onExpandChanged(this, expand)
        }
    }

    private fun shows(mode: DividerMode) = mode == DividerMode.ALLWAYS || (mode == DividerMode.EXPANDED_ONLY && expanded)

    private fun updateDividers() {
        var dividers = SHOW_DIVIDER_NONE
        if (shows(titleDividerMode)) dividers = dividers or SHOW_DIVIDER_BEGINNING
        if (shows(contentDividerMode)) dividers = dividers or SHOW_DIVIDER_MIDDLE
        if (shows(lastDividerMode)) dividers = dividers or SHOW_DIVIDER_END
        showDividers = dividers
    }
}
