/*
 * Runnable that applies a stored integer to a view later, with kind choosing the view type and
 * what the integer means.
 */
package talnolor

import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.utils.AppUtils

class DeferredViewUpdate(
    private val view: Any,
    private val value: Int,
    /** Selects which of the deferred updates [run] performs. */
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                // The cast throws if view is not of the type that kind expects.
                with(view as WebFlyoutView) {
                    // For kind 1, value is in dp and is converted to pixels with the view's
                    // context before the pending action runs.
                    webView?.layoutParams?.height = AppUtils.dpToPx(context, value)
                    pendingAction?.invoke()
                }
            }
            else -> {
                with(view as TabbedViewPagerFragment) {
                    // Here value is a page index, and false switches the page without smooth
                    // scrolling.
                    tabbedHelper.value.viewPager?.setCurrentItem(
                        value,
                        false
                    )
                }
            }
        }
    }
}
