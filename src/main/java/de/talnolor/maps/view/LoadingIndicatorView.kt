/*
 * Shows a three-dot loading animation. init inflates the dot layout, keeps references to the three
 * ImageViews and hides the view as INVISIBLE, which keeps its layout space. createScaleAnimator
 * builds an AnimatorSet that scales one view's X and Y together towards 1.0 after a start delay,
 * with each animator repeating forever in reverse. It only builds the set and does not start it.
 */
package de.talnolor.maps.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import de.talnolor.android.map.R

/**
 * A simple Animation done with three dots using [ImageView] and [ObjectAnimator].
 * The View is initially hidden.
 */
internal class LoadingIndicatorView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    lateinit var indicatorDot1: ImageView
    lateinit var indicatorDot2: ImageView
    lateinit var indicatorDot3: ImageView

    var animatorSet: AnimatorSet? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_default_map_load_indicator, this, true)

        indicatorDot1 = requireViewById(R.id.map_loading_indicator_1)
        indicatorDot2 = requireViewById(R.id.map_loading_indicator_2)
        indicatorDot3 = requireViewById(R.id.map_loading_indicator_3)
        visibility = View.INVISIBLE
    }

    fun createScaleAnimator(view: View, startDelay: Long) = AnimatorSet().apply {
        // With a single value, ObjectAnimator takes the property's current value as the start, so
        // the dot pulses between its present scale and 1.0.
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f).configureAnimator()
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f).configureAnimator()
        this.startDelay = startDelay
        playTogether(scaleX, scaleY)
    }

    /**
     * Configures this animator to repeat endlessly in reverse with the dot interpolator.
     */
    private fun ObjectAnimator.configureAnimator() = apply {
        // A Y2 control point above 1 makes the curve overshoot slightly past the target before
        // settling.
        interpolator =
            PathInterpolator(PATH_INTER_X1, PATH_INTER_Y1, PATH_INTER_X2, PATH_INTER_Y2)
        repeatCount = ObjectAnimator.INFINITE
        repeatMode = ObjectAnimator.REVERSE
        duration = ANIMATION_DURATION
    }

    private companion object {
        private const val PATH_INTER_X1 = 0.2f
        private const val PATH_INTER_Y1 = 0.68f
        private const val PATH_INTER_X2 = 0.18f
        private const val PATH_INTER_Y2 = 1.08f

        /**
         * Milliseconds per direction; with REVERSE, one full pulse takes 650 ms.
         */
        private const val ANIMATION_DURATION: Long = 325
    }
}
