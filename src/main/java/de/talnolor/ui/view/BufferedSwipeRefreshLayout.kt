/*
 * Adds a mutable buffering flag and a zero DEFAULT_STATE constant to the standard pull-to-refresh
 * layout, and overrides no refresh behaviour.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class BufferedSwipeRefreshLayout(context: Context, attributeSet: AttributeSet?) :
    SwipeRefreshLayout(context, attributeSet) {

    companion object {
        const val DEFAULT_STATE = 0
    }

    var buffering: Boolean = false
}
