package talnolor

import android.view.View

/**
 * A notice shown above the location search suggestions (see NoticeFactory): icon, message and an
 * optional clickable action. Zero resource ids mean "not set".
 */
class Notice(
    val type: NoticeType,
    @JvmField val icon: Int,
    @JvmField val message: Int,
    actionStringResId: Int = 0,
    isClickable: Boolean = false,
) {
    @JvmField
    val actionText: Int = actionStringResId

    /** The action text is shown only for clickable notices. */
    @JvmField
    val actionVisible: Boolean = isClickable

    /** Whether this is the first notice of the list; only the first one gets a top margin. */
    @JvmField
    var first: Boolean = false

    /** Runs when the notice's action is clicked. */
    @JvmField
    var clickListener: View.OnClickListener? = null

    /** Runs when the notice's close button is clicked. */
    @JvmField
    var close: View.OnClickListener? = null

    val action: View.OnClickListener?
        get() = clickListener

    val showFull: Boolean
        get() = first
}
