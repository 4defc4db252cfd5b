/*
 * Builds the LiveData state of a station board screen from its argument Bundle and from static
 * config values. The chosen TableMode picks whether the departures or the arrivals board supplies
 * the entries. From those entries come the product bitmask, whether the filter bar is shown, the
 * header state and whether the map is shown. Countdown and grouped mode come from the arguments
 * when they are present, and otherwise from shared preferences. Instances are meant to be obtained
 * through createFromScreen so that they are kept in a store scoped to the screen.
 */
package talnolor

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.annotation.ArrayRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import de.talnolor.android.stationtable.R
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.SimpleCurrentPositionResolver
import de.talnolor.utils.StationTableOptionDescriptionProvider
import de.talnolor.utils.livedata.SharedPreferenceLiveData
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.viewmodel.BundledAndroidViewModel
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import kotlinx.coroutines.launch
import kotlinx.coroutines.CompletableDeferred

/**
 * Holds the state of the location details screen: the station board of the current mode,
 * its header data and the board options.
 */
class LocationDetailsViewModel(application: Application, args: Bundle) : BundledAndroidViewModel(application, args) {

    /**
     * These values are read once, when the companion is initialised, so later changes in
     * MainConfig do not reach existing or new instances.
     */
    companion object {
        private val productFilterTypeConfig: String? =
            MainConfig.instance.getString("STATION_TABLE_PRODUCT_FILTER_TYPE", null)
        private val productFilterDataConfig: String? =
            MainConfig.instance.getString("STATION_TABLE_PRODUCT_FILTER_DATA", null)
        /**
         * Acts as the fallback for collapsed and expanded while no filter value has been set.
         */
        private val liveMapEnabled: Boolean =
            MainConfig.instance.getBoolean("STATIONTABLE_LIVEMAP_COMMAND", false) && !AppUtils.isTabletLayout

        fun createFromScreen(
            activity: ComponentActivity,
            screen: TalnolorScreen
        ): LocationDetailsViewModel {
            val arguments = screen.requireArguments()
            // The scope name is generated once and then kept in the screen's arguments
            val key = arguments.getString("ScopedViewModels.scopeName")
                ?: talnolorViewModelScope(screen).also { arguments.putString("ScopedViewModels.scopeName", it) }
            // ViewModelProvider.get returns the instance already held in this store, so the
            // factory and its arguments are used only on first creation.
            val store = scopedViewModelStore(activity, screen, key)
            val factory = BundledAndroidViewModelFactory(activity.application, arguments)
            return ViewModelProvider(store, factory).get(LocationDetailsViewModel::class.java)
        }
    }

    val countdownEnabledSource = MutableLiveData(false)

    /**
     * If the key is present, its value is held only in memory, even when it is false. Only a
     * missing key falls back to the preference "countdownMode" with the config default.
     */
    val countdownModeSource: MutableLiveData<Boolean> = if (args.containsKey("ARG_COUNTDOWN_ENABLED")) {
        MutableLiveData(args.getBoolean("ARG_COUNTDOWN_ENABLED", false))
    } else {
        SharedPreferenceLiveData.getBooleanLiveData(
            application.getSharedPreferences("stboardmodus", Context.MODE_PRIVATE),
            "countdownMode",
            MainConfig.instance.getBoolean("COUNTDOWN_ON_BY_DEFAULT", false)
        )
    }

    /**
     * Uses the same rule and the same preference file as countdown mode, under the key
     * "groupMode".
     */
    val groupedModeSource: MutableLiveData<Boolean> = if (args.containsKey("ARG_GROUPED_ENABLED")) {
        MutableLiveData(args.getBoolean("ARG_GROUPED_ENABLED", false))
    } else {
        SharedPreferenceLiveData.getBooleanLiveData(
            application.getSharedPreferences("stboardmodus", Context.MODE_PRIVATE),
            "groupMode",
            MainConfig.instance.getBoolean("GROUPED_DEPARTURES_BY_DEFAULT", false)
        )
    }

    @JvmField
    val offlineOnly: Boolean = args.getBoolean("ARG_OFFLINE_ONLY_REQUEST", false)

    /**
     * The cast throws ClassCastException while the object is being built if the deserialized
     * params are of another type.
     */
    val requestParams: StationTableParams =
        RequestParams.deserialize(StationTableParams::class.java, args.getString("ARG_REQUEST_PARAMS")) as StationTableParams

    val arrivalsSource = MutableLiveData<StationTableViewModel>()
    val departuresSource = MutableLiveData<StationTableViewModel>()
    val modeSource = MutableLiveData<TableMode>()
    val mode: LiveData<TableMode> = modeSource

    // Entries of the board that belongs to the current mode
    private val currentViewModelSource: LiveData<DepartureList?> = modeSource.switchMap {
        // Any mode other than DEPARTURE or ARRIVAL gives a null list. That clears the header
        // content and makes displayCount 0. Replacing a board in either source also switches to
        // that board's products.
        when (it) {
            TableMode.DEPARTURE -> departuresSource.switchMap { model -> model.productsLiveData }
            TableMode.ARRIVAL -> arrivalsSource.switchMap { model -> model.productsLiveData }
            else -> MutableLiveData<DepartureList?>(null)
        }
    }

    val journey: Journey? = requestParams.journey
    val start: Location = requestParams.start

    val loadingSource = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingSource

    val headerInfo = StationHeaderData(getApplication<Application>(), start)

    // Bitmask of the product classes contained in the current board
    val displayCount: LiveData<Int> = if ("FIXED" == productFilterDataConfig) {
        // With every bit set, every product class counts as present.
        MutableLiveData(Int.MAX_VALUE)
    } else {
        // For example, entries with productClass 1 and 4 give 5. A null or empty list gives 0.
        currentViewModelSource.map { list ->
            var bits = 0
            if (list != null) {
                list.forEach {
                    bits = bits or it.productClass
                }
            }
            bits
        }
    }

    val countSource = MutableLiveData<Int>()
    val count: LiveData<Int> = countSource
    val filterSource = MutableLiveData<Boolean?>()
    val productFilter: LiveData<Boolean?> = filterSource

    /**
     * The bar can appear only for the type "BAR". It is shown when at least one product bit is set
     * and the list has entries. If either value is still null, it is hidden.
     */
    val showProductFilter: LiveData<Boolean> = if (productFilterTypeConfig != "BAR") MutableLiveData(false) else {
        displayCount.multiMapLiveData(currentViewModelSource) { mask, items ->
            if (mask != null && items != null) mask > 0 && items.size > 0 else false
        }
    }

    /**
     * When the filter value is non-null, collapsed and expanded are opposites. When it is null,
     * both take the value of liveMapEnabled.
     */
    val collapsed: LiveData<Boolean> = productFilter.map { it?.not() ?: liveMapEnabled }
    val expanded: LiveData<Boolean> = productFilter.map { it ?: liveMapEnabled }

    val countdownEnabled: LiveData<Boolean> = countdownEnabledSource
    val countdownMode: LiveData<Boolean> = countdownModeSource
    val groupedMode: LiveData<Boolean> = groupedModeSource

    @ArrayRes
    val productGroupsArrayRes: Int = if (productFilterDataConfig == "DYNAMIC")
        R.array.haf_prodgroups_default else R.array.haf_prodgroups_stationtable_result

    val currentPosition: LiveData<GeoPoint> = liveData {
        val resolver = SimpleCurrentPositionResolver(getApplication<Application>())
        // The block waits for the callback result because emit suspends; without a known position
        // (null) nothing is emitted.
        val result = CompletableDeferred<GeoPoint?>()
        resolver.getLastPosition { position -> result.complete(position?.point) }
        result.await()?.let { emit(it) }
    }

    /**
     * Loading is only a trigger, and its value is ignored. A change in loading reruns the header
     * update with the current list. The same headerInfo object is changed in place and then
     * emitted again each time.
     */
    val stationBoardState: LiveData<BaseLocationViewModel> = currentViewModelSource.multiMapLiveData(loading) { list, _ ->
        val header = headerInfo
        // With a list, only headerContent is replaced and headerMessage is left as it was. Both
        // are cleared only when the list is null.
        if (list != null) {
            val configs = MessageMapping.getInstance(header.context)
            header.headerContent = ConfiguredContent(header.context, configs.messageMap.get("StationBoardHeaderInfo"), list)
        } else {
            header.headerMessage = null
            header.headerContent = null
        }
        // A location of type 99 is replaced by the location of the first board entry
        if (headerInfo.location.type == Location.TYP_DUMMY && list != null && list.size > 0) {
            headerInfo.location = list.get(0).stop.location
        }
        // This reads the mode at the time of emission. A mode that is not yet set leaves the board
        // visible.
        headerInfo.boardVisible = modeSource.value != TableMode.INFO
        headerInfo
    }

    val showMap: LiveData<Boolean> = stationBoardState.map { state ->
        val location = state.location
        // A null location counts as showing the map.
        !(location != null && location.type == Location.TYP_DUMMY)
    }

    val optionDescription: LiveData<CharSequence>
    val optionDefault: LiveData<Boolean>

    init {
        // The options describe the departures board only. A null board or null request params
        // gives a null provider to OptionDescriptionView.
        val optionProvider = departuresSource.map { model ->
            model?.requestParams?.let { StationTableOptionDescriptionProvider(application, it) }
        }
        optionDescription = optionProvider.map {
            OptionDescriptionView.getOptionDescription(it, application.resources)
        }
        optionDefault = optionProvider.map {
            // True when none of the options differ from their defaults.
            OptionDescriptionView.getChangedOptionCount(it) == 0
        }
    }
}
