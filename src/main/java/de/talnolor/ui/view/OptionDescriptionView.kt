package de.talnolor.ui.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.utils.OptionDescriptionProvider

/**
 * Shows the description of the options set on a request, with a button that resets them. While
 * swiping is enabled, a swipe across the view resets them too.
 */
class OptionDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Told when the view is swiped away.
     */
    fun interface OnSwipeListener {
        fun onSwipe()
    }

    val descriptionView = TextView(context)
    val resetButton = ImageButton(context)

    private var swipeEnabled = false
    var swipeListener: OnSwipeListener? = null

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = swipeEnabled

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Only a mainly horizontal fling counts as a swipe.
            if (!swipeEnabled || Math.abs(velocityX) <= Math.abs(velocityY)) return false
            swipeListener?.onSwipe()
            return true
        }
    })

    init {
        orientation = HORIZONTAL
        addView(descriptionView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        resetButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        addView(resetButton)
    }

    fun setDescription(description: CharSequence?) {
        descriptionView.text = description
    }

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    fun setOnSwipeListener(listener: OnSwipeListener?) {
        swipeListener = listener
    }

    fun setResetClickListener(listener: View.OnClickListener?) {
        resetButton.setOnClickListener(listener)
    }

    fun setResetButtonVisibility(visibility: Int) {
        resetButton.visibility = visibility
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    companion object {
        /**
         * The description [provider] gives of the options set; empty when none differs from its
         * default.
         */
        @JvmStatic
        fun getOptionDescriptionText(provider: OptionDescriptionProvider, resources: Resources): CharSequence =
            provider.optionsDescription ?: ""

        /** As [getOptionDescriptionText]; empty without a [provider]. */
        @JvmStatic
        fun getOptionDescription(provider: OptionDescriptionProvider?, resources: Resources): CharSequence =
            provider?.let { getOptionDescriptionText(it, resources) } ?: ""

        /** The number of options [provider] finds set to other than their default; 0 without one. */
        @JvmStatic
        fun getChangedOptionCount(provider: OptionDescriptionProvider?): Int = provider?.changedOptionCount ?: 0

        /** VISIBLE when [provider] describes options set to other than their default, else GONE. */
        @JvmStatic
        fun getVisibility(provider: OptionDescriptionProvider?): Int =
            if (getChangedOptionCount(provider) > 0) View.VISIBLE else View.GONE
    }
}
