package talnolor

import androidx.lifecycle.Observer
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.options.LineFilterDescriptionProvider

/**
 * One observer covers several bindings. id chooses how first, second and the emitted value are
 * cast. Any id other than 0 or 1 is treated as the line filter summary (ids 0 and 1:
 * ChangeObserver7Legacy.kt).
 */
class LineFilterSummaryObserver(val first: Any, val second: Any, val id: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (id) {
            else -> {
                // Null params show the default line filter text instead of a description.
                val optionUiBuilder = first as OptionUiBuilder
                val complexButton = second as ComplexButton
                val c = t as RequestParams?
                complexButton.setSummaryText(
                    if (c != null) LineFilterDescriptionProvider(
                        optionUiBuilder.context,
                        c
                    ).optionsDescription else optionUiBuilder.context.getString(de.talnolor.spf.R.string.haf_option_line_filter_default)
                )
            }
        }
    }
}
