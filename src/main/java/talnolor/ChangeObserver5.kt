/*
 * Reacts to a value change by branching on kind, casting owner, argument and the new value to the
 * types that kind expects. Kinds 0 and 5 wire a Button to a location's external link, kind 4 fills
 * a RecyclerView with a tariff adapter, and kind 2 pairs a booking's provider with a new usage
 * state. A mismatched owner or argument for a kind throws ClassCastException on the first change.
 */
package talnolor

import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.spf.R
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.UiUtils
import android.content.Context
import android.view.View
import android.widget.Button
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.tariff.TariffEntryView
import de.talnolor.tariff.TariffListAdapter
import com.google.android.material.snackbar.Snackbar

/**
 * Observer shared by several screens; [kind] selects the handling.
 */
class ChangeObserver5(
	private val owner: Any,
	private val argument: Any,
	private val kind: Int,
) : ValueChangedListener<Any?> {

	override fun onChanged(t: Any?) {
		// Kinds other than 0, 2, 4 and 5 match no branch, so the change is ignored.
		when (kind) {
			0 -> run {
				val tariffBox = owner as LocationInfoFragment
				val tariffLabel = argument as Button
				val tariffList = t as TariffList?

				if (tariffList == null) return@run

				// A null list returns early, so the label keeps its current text and listener.
				val externalLink = tariffList.externalLink

				// Without an external link the button is left as it was, including any earlier
				// click listener.
				if (externalLink != null) {
					tariffLabel.text = externalLink.text
					tariffLabel.setOnClickListener(
						LocationClickListener(tariffBox, externalLink, 2)
					)
				}
			}
			2 -> run {
				// The provider comes from the first order item's offer. It is null when the order,
				// response, items or offer is missing or the item list is empty, but the pair is
				// still posted.
				var order = owner as MutableLiveData<PairValue<String?, UsageState?>>
				val viewModel = argument as BookingDetailsViewModel
				val stateData = t as UsageState?

				order.value = PairValue(
					viewModel.order
						.value
						?.orderResponseDto
						?.items
						?.firstOrNull()
						?.offer
						?.provider,
					stateData

				)
			}
			4 -> run {
				val fragment = owner as LocationInfoFragment
				val tariffListView = argument as RecyclerView
				val tariffList = t as TariffList?

				// The location's tariffs, grouped as LOCATIONINFO_TARIFF_LIST_MODE says; a tapped
				// tariff opens for this location (LocationInfoFragment.startSearch).
				tariffListView.adapter = TariffListAdapter(
					fragment.requireContext(),
					tariffList,
					tariffList,
					true,
					null,
					TariffEntryView.OnTariffClickListener { link, data -> fragment.startSearch(link, data) },
					LocationInfoFragment.tariffListMode
				)
			}
			5 -> run {
				val fragment = owner as LocationInfoFragment
				val button = argument as Button
				// A null link is passed on unchanged, so the button gets a listener even when no
				// link exists.
				val externalLink = t as ExternalLink?

				// The button opens the current link for this location (DispatchingClickListener
				// kind 0: LocationInfoFragment.startSearch).
				button.setOnClickListener(DispatchingClickListener(fragment, externalLink, 0))
			}
		}
	}
}
