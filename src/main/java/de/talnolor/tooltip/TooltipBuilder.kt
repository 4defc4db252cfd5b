/*
 * Queues tooltips and shows them one at a time as focusable popups over the window's decor view.
 * The add methods filter and queue a tooltip, and show() pops the queue until one can be
 * displayed. currentTooltip being non-null blocks further popups until it is dismissed. Keyed
 * tooltips are counted per key in the "tooltips" preferences each time they appear, and that count
 * is checked against the limit from TooltipKeys.
 */
package de.talnolor.tooltip

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Shows tooltips over a window, one at a time in the order they were added: anchored to a view
 * or a menu item, or in the middle of the screen. Tooltips with a key are shown at most as often
 * as [TooltipKeys] allows.
 */
class TooltipBuilder(val window: Window, val keys: TooltipKeys?) {

    /**
     * @param type 2 for a tooltip anchored to a view or menu item, others show on the screen
     */
    class Tooltip(
        val key: String?,
        val type: Int,
        val anchor: View?,
        val menuItemId: Int,
        val text: CharSequence?,
        val priority: Int
    )

    val context: Context get() = window.context

    /**
     * All tooltips added, shown or not.
     */
    @JvmField
    val tooltips: MutableList<Tooltip> = ArrayList()

    /**
     * Waiting tooltips, kept sorted by ascending priority value; show() takes from the front.
     */
    @JvmField
    val pendingTooltips: MutableList<Tooltip> = ArrayList()

    /**
     * Non-null while a popup is on screen; show() does nothing until this is cleared.
     */
    @JvmField
    var currentTooltip: PopupWindow? = null
    var currentAnchor: View? = null
    private var currentKey: String? = null

    fun addTooltip(key: String?, type: Int, anchor: View?, menuItemId: Int, text: CharSequence?, priority: Int) {
        // A key is dropped if it was already added to this builder, even if it has been shown, or
        // if its stored show count has reached the limit. Without TooltipKeys there is no limit.
        if (key != null && (tooltips.any { it.key == key } || shownCount(key) >= (keys?.getCountLimit(context, key) ?: Int.MAX_VALUE))) {
            return
        }
        val tooltip = Tooltip(key, type, anchor, menuItemId, text ?: keys?.getText(context, key), priority)
        tooltips.add(tooltip)
        pendingTooltips.add(tooltip)
        // sortBy is stable, so a lower priority number comes out first and equal priorities keep
        // the order they were added in.
        pendingTooltips.sortBy { it.priority }
    }

    fun addMenuItemTooltip(key: String?, type: Int, anchor: View?, menuItemId: Int, text: CharSequence?, priority: Int) =
        addTooltip(key, type, anchor, menuItemId, text, priority)

    fun addTooltip(key: String?, priority: Int) = addTooltip(key, 0, null, 0, null, priority)

    fun showTooltip(key: String?, priority: Int) {
        addTooltip(key, priority)
        show()
    }

    fun show(text: CharSequence?) = showScreen(text, 0)

    fun showScreen(text: CharSequence?, priority: Int) {
        addTooltip(null, 0, null, 0, text, priority)
        show()
    }

    fun showTargeted(text: CharSequence?, type: Int, anchor: View?, menuItemId: Int, key: String?, priority: Int) {
        addTooltip(key, type, anchor, menuItemId, text, priority)
        show()
    }

    /**
     * Shows the next pending tooltip unless one is shown.
     */
    fun show() {
        if (currentTooltip != null) return
        while (pendingTooltips.isNotEmpty()) {
            val tooltip = pendingTooltips.removeAt(0)
            if (tooltip.text.isNullOrEmpty()) continue
            // A menu item tooltip finds its view by id in the decor view at display time, so the
            // item must be laid out by then.
            val anchor = tooltip.anchor ?: if (tooltip.menuItemId != 0) window.decorView.findViewById(tooltip.menuItemId) else null
            // Only type 2 needs an anchor. Other types with an anchor still drop down from it, and
            // without one they are centred.
            if (tooltip.type == 2 && anchor == null) continue
            val textView = TextView(context)
            textView.text = tooltip.text
            // Converts 12 dp to pixels; at density 2.0 that is 24 px on each side.
            val padding = (12 * context.resources.displayMetrics.density).toInt()
            textView.setPadding(padding, padding, padding, padding)
            textView.setBackgroundColor(0xEE333333.toInt())
            textView.setTextColor(0xFFFFFFFF.toInt())
            val popup = PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            // Tapping the tooltip advances to the next pending one.
            textView.setOnClickListener { dismissCurrent(); show() }
            // Clears the slot when the popup closes by itself, for example on an outside touch.
            // dismissCurrent clears it first, so this check then does nothing.
            popup.setOnDismissListener { if (currentTooltip === popup) currentTooltip = null }
            if (anchor != null) {
                popup.showAsDropDown(anchor)
            } else {
                popup.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
            }
            currentTooltip = popup
            currentAnchor = anchor
            currentKey = tooltip.key
            // The count rises only when a tooltip is actually displayed, not when it is queued or
            // skipped.
            tooltip.key?.let { countShown(it) }
            return
        }
    }

    fun dismissCurrent() {
        val popup = currentTooltip ?: return
        currentTooltip = null
        currentAnchor = null
        currentKey = null
        popup.dismiss()
    }

    /**
     * Dismisses the shown tooltip and drops the pending ones.
     */
    fun dismiss() {
        pendingTooltips.clear()
        dismissCurrent()
    }

    fun dismissTooltip(key: String?) {
        // A null key removes every keyless pending tooltip, but never dismisses the one on screen.
        pendingTooltips.removeAll { it.key == key }
        if (key != null && currentKey == key && currentTooltip != null) {
            dismissCurrent()
        }
    }

    /**
     * Moves the shown tooltip to where its anchor is now.
     */
    fun updatePosition() {
        val popup = currentTooltip ?: return
        val anchor = currentAnchor ?: return
        popup.update(anchor, popup.width, popup.height)
    }

    private fun shownCount(key: String): Int =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(key, 0)

    private fun countShown(key: String) {
        val prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }

    companion object {
        const val PREFERENCES = "tooltips"
    }
}
