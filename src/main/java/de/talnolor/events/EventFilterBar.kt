package de.talnolor.events

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import de.talnolor.data.request.events.EventGroup
import talnolor.ServerInfoState

/**
 * The category filter of the events screen: one button per event category. Picking one tells the
 * filter listener and the category listener, then closes the bar.
 */
class EventFilterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnCategorySelectListener {
        fun onClose()

        fun onCategorySelected(categoryName: String)
    }

    interface OnFilterChangeListener {
        fun onFilterChanged(categoryName: String)
    }

    private var filterChangeListener: OnFilterChangeListener? = null
    private var categorySelectListener: OnCategorySelectListener? = null
    private var filter: String? = null
    private var eventGroups: Collection<EventGroup>? = null

    init {
        orientation = VERTICAL
    }

    fun setOnFilterChangeListener(listener: OnFilterChangeListener?) {
        filterChangeListener = listener
    }

    fun setCategorySelectListener(listener: OnCategorySelectListener?) {
        categorySelectListener = listener
    }

    /**
     * Shows [groups] as the categories to pick from.
     */
    fun setEventGroups(groups: Collection<EventGroup>?) {
        eventGroups = groups
        setFilter(filter)
    }

    /**
     * Shows the categories known now (those of [setEventGroups], else those of the server info)
     * and marks the one named [filter] as selected.
     */
    fun setFilter(filter: String?) {
        this.filter = filter
        removeAllViews()
        val groups = eventGroups ?: ServerInfoState.eventGroupConfig.value?.groups ?: emptyList()
        for (group in groups) {
            val name = group.name ?: continue
            addView(Button(context).apply {
                text = name
                isSelected = name == filter
                setOnClickListener { select(name) }
            })
        }
    }

    private fun select(categoryName: String) {
        setFilter(categoryName)
        filterChangeListener?.onFilterChanged(categoryName)
        categorySelectListener?.onCategorySelected(categoryName)
        categorySelectListener?.onClose()
    }
}
