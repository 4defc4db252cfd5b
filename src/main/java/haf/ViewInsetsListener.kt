package haf

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Moves the toolbar below the status bar (mode 0): its top padding is the top window inset.
 */
class ViewInsetsListener(val toolbar: View, val mode: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        toolbar.setPadding(toolbar.paddingLeft, insets.systemWindowInsetTop, toolbar.paddingRight, toolbar.paddingBottom)
        return insets
    }
}
