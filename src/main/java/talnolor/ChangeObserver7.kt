package talnolor

import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import de.talnolor.android.events.R
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.options.LineFilterDescriptionProvider

/**
 * One observer covers three bindings. id chooses how first, second and the emitted value are cast.
 * Any id other than 0 or 1 is treated as the line filter summary.
 */
class ChangeObserver7(val first: Any, val second: Any, val id: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (id) {
            0 -> {
                val eventAdapter = first as EventAdapter
                val fragment = second as EventListFragment
                // A null error clears the message. An empty response gets one of two "no event"
                // texts. Any other error is formatted for display.
                val loadError = t as LoadError?
                val str = if (loadError == null) {
                    null
                } else if (loadError.errorCode != LoadError.RequestErrorCode.RESPONSE_EMPTY) {
                    ErrorMessageFormatter.formatErrorForOutput(fragment.context, loadError)
                } else {
                    val filterBar = fragment.filterBar
                    // A set filter text means the restrictions may have hidden all events, so the
                    // hint mentions them.
                    if ((if (filterBar == null) null else filterBar.filterText) != null) {
                        fragment.requireContext().getString(R.string.haf_no_event_found_due_to_restrictions)
                    } else {
                        fragment.requireContext().getString(R.string.haf_no_event_found)
                    }
                }
                eventAdapter.messageView.text = str
            }

            1 -> {
                val returnPlaceFragment = first as ReturnPlaceFragment
                val rv = second as RadioGroup
                val filterList = t as List<Pair<String, String>>?
                if (filterList != null) {
                    val oldFilters = returnPlaceFragment.returnPlaces
                    // Compared as sets in both directions. A reordered list with the same entries
                    // is not rebuilt, and duplicate counts are ignored. The first non-null list
                    // always builds the buttons.
                    if (oldFilters == null || (!filterList.containsAll(oldFilters) || !oldFilters.containsAll(
                            filterList
                        ))
                    ) {
                        // The old selection may not exist in the new list, so it is cleared before
                        // the buttons are rebuilt.
                        returnPlaceFragment.getViewModel().selectedReturnPlace.value = null
                        rv.removeAllViews()
                        val spaceSmall = returnPlaceFragment.resources.getDimensionPixelSize(de.talnolor.R.dimen.haf_large)
                        for (r in filterList) {
                            val radioButton = RadioButton(rv.context)
                            val layoutParams =
                                RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                                )
                            layoutParams.setMargins(0, spaceSmall, 0, spaceSmall)
                            radioButton.layoutParams = layoutParams
                            // The pair's second value is the label. The whole pair goes to the
                            // listener.
                            radioButton.text = r.second
                            radioButton.setOnCheckedChangeListener(ReturnPlaceCheckedListener(returnPlaceFragment, r))
                            rv.addView(radioButton)
                        }
                        // Stored so the next emission can be compared against it.
                        returnPlaceFragment.returnPlaces = filterList
                    }
                }
            }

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
