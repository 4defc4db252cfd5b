package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.utils.StringUtils

/**
 * The via (or anti-via) rows of the connection options: one row per slot up to the configured
 * maximum, each with the via's name (click to choose a location), a delete button and, for vias,
 * the stay duration (click to choose it). Slots are addressed by their index.
 */
class ViaListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private class Slot(val row: LinearLayout, val input: TextView, val delete: ImageButton, val duration: TextView)

    private val slots = ArrayList<Slot>()

    init {
        orientation = VERTICAL
    }

    /** Shows exactly [maxVias] slots; rows are added or removed at the end. */
    fun setMaxVias(maxVias: Int) {
        while (slots.size < maxVias) addSlot()
        while (slots.size > maxVias) removeView(slots.removeAt(slots.size - 1).row)
    }

    private fun addSlot() {
        val row = LinearLayout(context).apply { orientation = HORIZONTAL }
        val input = TextView(context).apply {
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            isClickable = true
        }
        val duration = TextView(context).apply { visibility = View.GONE }
        val delete = ImageButton(context).apply {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            visibility = View.GONE
        }
        row.addView(input)
        row.addView(duration)
        row.addView(delete)
        addView(row)
        slots.add(Slot(row, input, delete, duration))
    }

    fun setViaClickListener(index: Int, listener: OnClickListener?) {
        slots.getOrNull(index)?.input?.setOnClickListener(listener)
    }

    fun setDurationClickListener(index: Int, listener: OnClickListener?) {
        slots.getOrNull(index)?.duration?.setOnClickListener(listener)
    }

    fun setViaDeleteListener(index: Int, listener: OnClickListener?) {
        slots.getOrNull(index)?.delete?.setOnClickListener(listener)
    }

    /** The via's name; null empties the slot. */
    fun setViaInputText(index: Int, text: CharSequence?) {
        slots.getOrNull(index)?.input?.text = text
    }

    fun setViaDeleteVisibility(index: Int, visibility: Int) {
        slots.getOrNull(index)?.delete?.visibility = visibility
    }

    /** A duration can only be chosen for a slot that holds a via; it is hidden otherwise. */
    fun setDurationEnabled(index: Int, enabled: Boolean) {
        slots.getOrNull(index)?.duration?.apply {
            isEnabled = enabled
            visibility = if (enabled) View.VISIBLE else View.GONE
        }
    }

    /** The stay at the via in minutes. */
    fun setDurationValue(index: Int, minutes: Int) {
        slots.getOrNull(index)?.duration?.text =
            StringUtils.formatDurationMinutes(context, minutes, StringUtils.DurationFormatType.SHORT)
    }
}
