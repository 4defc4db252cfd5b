/*
 * Routes an integer kind to one branch, and each branch casts its untyped target, owner and value
 * to the types that kind expects. The branch then pushes the new value into a view, a live flag, a
 * coroutine launch or a fragment field. Branches share no state with each other. Every cast is
 * unconditional, so a kind paired with arguments of the wrong types fails with a
 * ClassCastException instead of being skipped. A kind with no branch falls through the when and
 * does nothing.
 */
package talnolor

import android.content.Context
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.data.GeoRect
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.spf.R
import de.talnolor.tariff.xbook.ui.BookingEntryView
import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.ui.view.ProductSelectionView
import de.talnolor.ui.view.ViaListView
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.extension.DateTimeExt
import org.joda.time.DateTime

// Out of the build (README).

// Branches of ChangeObserver3 that no caller in the tree reaches (its callers use kinds 3 and 9:
// TariffSearchFragment, OptionUiBuilder); they were written for another version's classes:
// kind 0 MutableLiveValue, kind 1 LifecycleHolder/LifecycleScopes/AnimateLiveJourneysBlock,
// kind 5 BookingDetails, kind 8 ConnectionOptionSummary, the else branch (shown here as 11)
// LineFilterCheckListener exist nowhere in the tree; kind 2 calls a member of another version's
// MobilityMapController (its LocationsProvider base and MapViewport exist nowhere, see
// ChangeObserver5Legacy.kt), kind 7 reads valueIds/labels, which the tree's TakeMeThereSearch (a
// running take-me-there search) does not have, and kind 10 uses an OptionDescriptionView API
// (setDescriptionText, getDescriptionText, getDescriptionVisibility, R.id.options_description)
// that exists nowhere; the tree's ConnectionOverviewFragment observes its request params itself.
// Moved here as they stood.
@Suppress("unused")
private fun changeObserver3LegacyBranches(kind: Int, target: Any?, owner: Any?, value: Any?) {
    when (kind) {
            0 -> {
                val hasLiveMap = target as MutableLiveValue<Boolean>
                val mapViewModel = owner as MapViewModel
                val mapFilterState = value as MapFilterState?
                val liveMapOverlayConfig =
                    mapViewModel.mapConfiguration.value?.liveMapConfiguration
                // With no live map configuration the flag is forced to false. With one, the flag
                // is true only when the button is on and either the two filters are not both
                // enabled or the filter state already names a connection or a journey. For
                // example, button on, both filters on, and connection and journey both null gives
                // false.
                if (liveMapOverlayConfig != null) {
                    // the filter state is only consulted once the live map button is enabled
                    hasLiveMap.value = liveMapOverlayConfig.livemapButton &&
                        (!(liveMapOverlayConfig.connectionFilter && liveMapOverlayConfig.journeyFilter) || mapFilterState!!.connection != null || mapFilterState!!.journey != null)
                } else hasLiveMap.value = false
            }
            1 -> {
                val lifecycleOwner = target as LifecycleHolder
                val hintLoader = owner as AnimateLiveJourneysTask
                val liveJourney = value as Map<*, *>?
                CoroutineBuilders.launch(
                    LifecycleScopes.scopeOf(lifecycleOwner), null, 0,
                    AnimateLiveJourneysBlock(hintLoader, liveJourney, null), 3, null
                )
            }
            2 -> {
                val mapController = target as MobilityMapController
                val context = owner as Context
                val geoRect = value as GeoRect?
                mapController.startMobilityTask(context)
            }
            5 -> {
                val statusView: BookingEntryView = target as TaxiDetailBookingEntryView
                val owner: TaxiBookingDetailsFragment = owner as TaxiBookingDetailsFragment
                val bookingDetails = (value as BookingDetails?)
                statusView.setStatus(bookingDetails)
                val oldBookingDetails = owner.binding
                // The ride-ended dialog appears only on the transition from a non-empty stored
                // status to an empty new one. The fragment's binding field holds the previous
                // details, so the comparison has to run before that field is overwritten below.
                if (TalnolorUtils.isNullOrEmpty(bookingDetails?.status) && !TalnolorUtils.isNullOrEmpty(
                        oldBookingDetails?.status
                    )
                ) {
                    AlertDialog.Builder(owner.requireActivity())
                        .setTitle(owner.title)
                        .setMessage(R.string.haf_xbook_ride_ended)
                        .setPositiveButton(R.string.haf_ok, null)
                        .show()
                }
                owner.binding = bookingDetails
            }
            7 -> {
                val target = target as TakeMeThereSearch
                val owner = owner as ComplexButton
                val value = value as Int?
                if (value != null) {
                    // Finds the value's position in valueIds and shows the label at the same
                    // position. The loop has no break, so with duplicate ids the last match wins,
                    // and an id that is not present leaves the summary unchanged. For example,
                    // valueIds [4, 7, 9] with value 7 gives index 1 and shows labels[1].
                    var selectedIdx = -1
                    for (i in target.valueIds.indices) if (target.valueIds[i] == value) selectedIdx =
                        i
                    if (selectedIdx != -1) owner.setSummaryText(target.labels[selectedIdx])
                }
            }
            8 -> {
                val target = target as ConnectionOptionSummary
                val owner = owner as ComplexButton
                val optionId = value as Int
                // The option id is cast to a non-null Int, and the summary comes from the summary
                // object for that id.
                owner.setSummaryText(target.getSummary(optionId))
            }
            10 -> {
                val fragment = target as ConnectionOverviewFragment
                val owner = owner as View
                // The params are stored on the fragment first. Then one description provider is
                // built from them and supplies both the description text and its visibility. Last,
                // the fragment updates its shortcut visibility.
                val params = value as RequestParams?
                fragment.requestParams = params
                val optionDescription = owner.findViewById<OptionDescriptionView>(R.id.options_description)
                val provider = ConnectionOptionDescriptionProvider(fragment.requireContext(), params)
                optionDescription.setDescriptionText(
                    OptionDescriptionView.getDescriptionText(provider, optionDescription.context.resources)
                )
                optionDescription.visibility = OptionDescriptionView.getDescriptionVisibility(provider)
                fragment.updateShortcutVisibility()
            }
            11 -> {
                val oldChecked = target as RadioGroup
                val lineFilterFragment = owner as LineFilterFragment
                val params = value as RequestParams
                // The include or exclude button is checked before the new listener is installed,
                // so that listener does not see this programmatic check.
                oldChecked.check(if (params.isLineFilterInclude) R.id.line_filter_include else R.id.line_filter_exclude)
                oldChecked.setOnCheckedChangeListener(LineFilterCheckListener(params))
                val lineFilterNames = lineFilterFragment.inputLineFilter
                // Filter names are joined with commas into the input field, and only when both the
                // field and the names are present.
                if (lineFilterNames != null) {
                    val filterNames = params.lineFilterNames
                    if (filterNames != null) lineFilterNames.setText(ByteArrayTools.toString(filterNames, ","))
                }
            }
    }
}
