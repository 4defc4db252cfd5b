package de.talnolor.events

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import talnolor.EventDetailsData

/**
 * A list entry showing one event: its name and, below it, its description.
 */
class EventView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val nameView = TextView(context)
    private val textView = TextView(context)

    /**
     * The event shown; setting it updates the texts.
     */
    var event: EventDetailsData? = null
        set(value) {
            field = value
            nameView.text = value?.name
            textView.text = value?.text
            contentDescription = value?.name
        }

    init {
        orientation = VERTICAL
        // A list entry: lists take clicks on it as picks of its event.
        isClickable = true
        addView(nameView)
        addView(textView)
    }
}
