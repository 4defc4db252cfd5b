/*
 * Picks one of several value transformations by the integer kind and casts both source and input
 * to the types that kind expects; a wrong type throws ClassCastException.
 */
package talnolor

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.spf.R
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.StationTableOptionDescriptionProvider
import de.talnolor.utils.livedata.Event

/**
 * Mapping function whose transformation is chosen by [kind]; [source] is the object
 * the chosen transformation works with.
 */
class ResultMapper(val source: Any?, val kind: Int) : ValueMapper {

    override fun apply(any: Any?): Any? {
        when(kind) {
            // A null input ends at !! and throws instead of returning null.
            0 -> (source as StationTableOptionsViewModel).let { source ->
                return (any as StationTableParams?)?.let {
                    OptionDescriptionView.getOptionDescription(
                        StationTableOptionDescriptionProvider(
                            source.context,
                            it
                        ), source.context.resources)
                }!!.toString()
            }
            1 -> (source as MapViewModel).let { source ->
                (any as MapConfiguration).let {
                    // && binds tighter than ||, so a network layer alone gives true; a switcher
                    // with only one material and no layer gives false.
                    return it.isMaterialSwitcherEnabled && source.getMaterials().size > 1 || it.networkLayer != null
                }
            }
            2 -> (source as Function1<TileUrlProvider, Unit>).let { source ->
                return (any as TileUrlProvider).let { source(it) }
            }
            // This is true for every index but the last; with 5 items, index 3 gives true and 4
            // gives false.
            3 -> (source as SelectionViewModel).let { source ->
                return (any as Int) < source.items.size - 1
            }
            // The result is an empty string when the order is null, no taxi entry matches, or its
            // options are empty; otherwise the options are joined with ", ".
            4 -> (source as OrderInfoLiveData).let { source ->
                return ((any as Order?)?.let {
                    source.findTaxiRp(
                        it
                    )
                }?.options?.takeIf { it.isNotEmpty() })?.let {
                    source.context.getString(
                        R.string.haf_xbook_booking_options,
                        it.joinToString(
                            ", ",
                            transform = TaxiLabelFunction(source)
                        )
                    )
                } ?: ""
            }
            else -> (source as HistoryDeletion).let { source ->
                return if ((any as HistoryEntry<*>?) != null && TalnolorAppConfig.instance.getBoolean("HISTORY_DELETE_SHOW_SNACKBAR", true)) {
                    // The deletion is wrapped only for a non-null entry while the config flag,
                    // which defaults to true, is on.
                    Event(source)
                } else {
                    null
                }
            }
        }
    }
}
