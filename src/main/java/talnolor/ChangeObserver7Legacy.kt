/*
 * Dispatches on id to one of two observer branches that react to a new value t: id 0 turns a load
 * error into the message text of an event list, and id 1 rebuilds a radio group of return places
 * from a list of pairs. Each branch casts first, second and t to the types it expects, so a
 * mismatched argument throws a ClassCastException; any other id does nothing.
 */
package talnolor

import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import de.talnolor.android.events.R
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.options.LineFilterDescriptionProvider

// Out of the build (README).

// Branches of LineFilterSummaryObserver that no caller in the tree reaches (its one caller, OptionUiBuilder,
// uses kind 2, i.e. the else branch); they were written for another version's classes:
// EventListFragment (kind 0), ReturnPlaceFragment and ReturnPlaceCheckedListener (kind 1) exist
// nowhere in the tree. Moved here as they stood.
@Suppress("unused")
private fun changeObserver7LegacyBranches(id: Int, first: Any, second: Any, t: Any?) {
    when (id) {
            0 -> {
                val eventAdapter = first as EventAdapter
                val fragment = second as EventListFragment
                val loadError = t as LoadError?
                val str = if (loadError == null) {
                    null
                } else if (loadError.errorCode != LoadError.RequestErrorCode.RESPONSE_EMPTY) {
                    ErrorMessageFormatter.formatErrorForOutput(fragment.context, loadError)
                } else {
                    val filterBar = fragment.filterBar
                    // A missing filter bar counts as no filter text and gives the plain no-events
                    // message.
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
                    // The two containsAll checks compare contents and ignore order, so [a,b]
                    // against [b,a] counts as unchanged and keeps the existing buttons and the
                    // user's choice; repeated entries are not counted.
                    if (oldFilters == null || (!filterList.containsAll(oldFilters) || !oldFilters.containsAll(
                            filterList
                        ))
                    ) {
                        // The selection is cleared before the buttons are replaced, since the
                        // selected place may not be among the new ones.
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
                            // The haf_large margin goes above and below each button.
                            layoutParams.setMargins(0, spaceSmall, 0, spaceSmall)
                            radioButton.layoutParams = layoutParams
                            // Each pair's second part is shown, while the listener receives the
                            // whole pair.
                            radioButton.text = r.second
                            radioButton.setOnCheckedChangeListener(ReturnPlaceCheckedListener(returnPlaceFragment, r))
                            rv.addView(radioButton)
                        }
                        // Storing the list lets the next call compare against it and skip an
                        // unchanged rebuild.
                        returnPlaceFragment.returnPlaces = filterList
                    }
                }
            }

    }
}
