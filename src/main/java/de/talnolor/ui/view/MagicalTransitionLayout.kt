package de.talnolor.ui.view

import android.content.Context
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Holds two alternative layouts of one content (its first and second child, e.g. a short and an
 * expanded form) and shows one of them at a time, with an animated transition when switching.
 */
class MagicalTransitionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** The first child. */
    val layoutOne: View
        get() = getChildAt(0)

    /** The second child. */
    val layoutTwo: View
        get() = getChildAt(1)

    /** 1 or 2: the layout shown. */
    var currentLayout = 1
        private set

    /** Shows layout [layout] (1 or 2) and hides the other one. */
    fun setCurrentLayout(layout: Int) {
        if (isLaidOut && layout != currentLayout) {
            TransitionManager.beginDelayedTransition(this)
        }
        currentLayout = layout
        layoutOne.visibility = if (layout == 1) View.VISIBLE else View.GONE
        layoutTwo.visibility = if (layout == 1) View.GONE else View.VISIBLE
    }
}
