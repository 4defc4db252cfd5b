package de.talnolor.utils.material

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R

/** Gives swipe-to-refresh layouts the app's colors. */
object SwipeRefreshLayoutUtils {
    /** The progress spinner is drawn in the app's primary color. A null layout is ignored. */
    @JvmStatic
    fun setSwipeRefreshColors(layout: SwipeRefreshLayout?) {
        layout ?: return
        layout.setColorSchemeColors(layout.context.getColor(R.color.haf_primary))
    }
}
