/*
 * Routes view clicks to many screens and views. The kind fixed at construction picks a branch,
 * which casts the target to its matching type and calls into it: navigating, refreshing data,
 * restarting a search, showing a dialog, saving an editor, clearing text or toggling a tariff. The
 * listener keeps no state of its own, so every change lands in the target.
 */
package talnolor

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.RadioButton

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.home.view.RssItemAdapter
import de.talnolor.irishrail.IRTariffBoxView
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.positioning.BearingProvider
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ConnectionView
import de.talnolor.ui.view.ErasableEditText
import de.talnolor.ui.view.ManagePassengersView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ViewUtils

import java.util.ArrayList

// Shared click listener; `kind` selects how the click on `target` is handled.
class ViewClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    /**
     * The kind decides which type target is cast to, so a mismatched pair throws
     * ClassCastException. Kinds 0 to 22 are explicit (the unreached ones stand in ViewClickListenerLegacy.kt).
     */
    override fun onClick(v: View) {
        // The when has no else branch, so any kind without a branch below leaves the click without
        // effect.
        when (kind) {
            // The home screen editor is inserted through the fragment's navigation, and the cast
            // throws if that navigation is not a ScreenNavigation.
            2 -> (target as HomeFragment).let {
                val navigation = it.provideTalnolorViewNavigation()
                (navigation as ScreenNavigation).insertView(HomeScreenEditorFragment(), 7)
            }
            3 -> (target as RssItemAdapter.RssItemViewHolder).let { holder ->
                val listener = (holder.bindingAdapter as RssItemAdapter?)?.listener
                // Without an item click listener the click does nothing, not even the module press.
                if (listener != null) {
                    // Once a listener exists, the item is asserted non-null, so a holder bound
                    // without an item throws here.
                    val item = holder.item!!
                    // The listener must be an RssItemClickHandler; any other listener type throws
                    // ClassCastException.
                    val handler = listener as RssItemClickHandler
                    val moduleView = handler.view
                    val navigation = handler.navigation
                    // The press is tracked before either route, so it is counted whether a link or
                    // a news screen opens.
                    moduleView.trackModulePress()
                    // Opening the link directly needs both the config flag, which defaults to
                    // false, and a non-empty link. With the flag true but an empty link, the news
                    // item screen opens instead.
                    if (MainConfig.instance.getBoolean("HOME_MODULE_RSS_OPEN_LINKS_DIRECTLY", false)
                        && !TextUtils.isEmpty(item.link)
                    ) {
                        AppUtils.viewUrl(moduleView.context, item.link!!)
                    } else {
                        navigation.insertView(NewsItemScreen.create(moduleView.title, item), 7)
                    }
                }
            }
            4 -> {
                (target as StationTableResultScreen).apply {
                    // The search restarts in offline-only mode, and the safe call skips it when
                    // there is no result object.
                    val relaxedMode = TalnolorDataTypes.SearchMode.OFFLINE_ONLY
                    stationTableResult?.startSearch(relaxedMode)
                }
            }
            6 -> (target as MapSettingsFragment).let { fragment ->
                val value = fragment.mapViewModel.productFilter.value
                // Until the product filter has a value, the click shows no dialog.
                if (value != null) {
                    val list = value.getZugPosModes()
                    // Labels keep the order of getZugPosModes, so dialog item i stands for
                    // list[i].
                    val items = Array(list.size) { i -> fragment.getTrainPosModeLabel(list[i]) }
                    val builder = AlertDialog.Builder(fragment.requireContext())
                    val title = R.string.haf_livemap_trainposmode_title
                    builder.setTitle(title)
                    // On a tablet layout the dialog is built through TabletDialogs, which gets the
                    // title again as a resolved string.
                    builder.setItems(items, ChoiceClickListener(value, fragment, 1))
                    (if (AppUtils.isTabletLayout) TabletDialogs.create(builder, builder.context.getString(title)) else builder.create())
                        .show()
                }
            }
            7 -> (target as KidsAppOverviewScreen).viewModel.connectionRepository.refresh()
            8 -> (target as TaxiBookingFragment).let { it.taxiViewModel.callExternalLink(it.requireActivity(), it.provideTalnolorViewNavigation()) }
            // The checkbox is inverted into ignoreTime, so checked means time is not ignored. Both
            // the request params and the checkbox are asserted non-null before refreshViews
            // redraws.
            9 -> (target as TrainSearchRequestFragment).run { requestParams!!.ignoreTime = !timeCheckBox!!.isChecked; refreshViews() }
            16 -> (target as ConnectionRequestActions).openRequestOptions()
            18 -> (target as StopDetailFragment).startStopRequest()
            19 -> (target as TakeMeThereItemEditFragment).itemEditor.save()
            20 -> (target as TakeMeThereRequest).itemEditor.save()
            21 -> (target as ConnectionView).let {
                // Only a tariff box changes the selection. A tariff box without a fare returns
                // early and never calls the listener.
                if (v is IRTariffBoxView) {
                    val fareSelected = v.tariffFare ?: return
                    // Clicking the selected fare again clears the selection.
                    it.selectedTariff = if (fareSelected != it.selectedTariff) fareSelected else null
                }
                // Other views reach the listener with the selection unchanged. A cleared selection
                // reaches it as null (the overview's price callback takes nullable values).
                @Suppress("UNCHECKED_CAST")
                (it.tariffBoxListener as ((TariffFare?, TariffData?, View, Connection?) -> Unit)?)?.invoke(
                    it.selectedTariff,
                    it.tariff,
                    v,
                    it.connection
                )
            }
            // Clearing sets the text to null, which leaves the field empty; the next branch shows
            // the ticket holder info dialog.
            22 -> (target as ErasableEditText).editText.setText(null)
            // The info button of the valid ticket holders in the passengers view.
            23 -> (target as ManagePassengersView).createInfoDialog(
                de.talnolor.spf.R.string.haf_irishrail_info_title_ticket_holders,
                de.talnolor.spf.R.string.haf_irishrail_info_ticket_holders
            ).show()
        }
    }
}
