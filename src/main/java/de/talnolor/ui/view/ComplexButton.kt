package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.utils.setVisible

/**
 * A button of two lines: a caption (android:text) and, below it, a summary such as the options
 * set. The summary line is hidden while it has no text.
 */
class ComplexButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val captionView = TextView(context)
    val summaryView = TextView(context)

    init {
        orientation = VERTICAL
        isClickable = true
        isFocusable = true
        addView(captionView)
        addView(summaryView)
        setSummaryText(null)
        // The caption may come from the layout's android:text.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            setCaptionText(getText(0))
            recycle()
        }
    }

    fun setCaptionText(text: CharSequence?) {
        captionView.text = text
    }

    fun setSummaryText(text: CharSequence?) {
        summaryView.text = text
        summaryView.setVisible(!text.isNullOrEmpty())
    }
}
