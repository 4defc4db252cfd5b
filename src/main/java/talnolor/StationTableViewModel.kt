/*
 * Drives a departure or arrival board: title and search mode are fixed at construction, pages come
 * from a context-chosen repository, and status, list, subtitle, error text and an offline hint are
 * published as LiveData. startSearch configures offline or online page requests and loads the
 * first page; loadMore extends the shown list. Both share one cancelling runner, so a newer call
 * stops an older one. The subset view filters the published list by the selected product mask.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.TalnolorDataTypes.SearchMode
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.GeneralStationTableUtils
import de.talnolor.utils.Result
import de.talnolor.utils.StringUtils
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.setEvent
import de.talnolor.utils.toFailure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StationTableViewModel(
    val requestParams: StationTableParams,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    availableProducts: LiveData<Int>,
    selectedProducts: LiveData<Int>,
    private val offlineButtonVisible: MutableLiveData<Boolean>,
    offlineOnly: Boolean
) {
    /**
     * Product mask used when no selection has been made yet.
     */
    private val availableProducts = availableProducts;
    val title: String
    /**
     * Chosen by the factory from the context; serves both the first page and follow-up pages.
     */
    private val repository: BaseStationTableRepository = StationTableRepositoryFactory.createRepository(context)
    private val statusData = MutableLiveData<LoadStatus>()
    private val productsData = MutableLiveData<DepartureList?>()
    private val subtitleData = MutableLiveData<CharSequence?>()
    private val errorMessageData = MutableLiveData<CharSequence?>()
    val searchMode: SearchMode
    val subsetLiveData: LiveData<StationTableSubset?>
    /**
     * Shared by startSearch and loadMore, so starting either cancels whichever run is still in
     * flight.
     */
    private val searchRunner = ControlledRunner<Unit>()
    private val offlineHintEvent = MutableLiveData<Event<String>>()
    val statusLiveData: LiveData<LoadStatus>
    get() {
        return this.statusData;
    }

    val productsLiveData: LiveData<DepartureList?>
        get() = productsData

    val subtitleLiveData: LiveData<CharSequence?>
        get() = subtitleData

    val errorMessageLiveData: LiveData<CharSequence?>
    get() = errorMessageData

    val offlineHintLiveData: LiveData<Event<String>>
        get() = offlineHintEvent
    init {
        this.title =
            if (requestParams.isDeparture) context.getString(de.talnolor.android.stationtable.R.string.haf_title_stationtable_dep) else context.getString(de.talnolor.android.stationtable.R.string.haf_title_stationtable_arr)

        // Fixed here; startSearch takes its own mode argument, which may differ from this one.
        searchMode = if (offlineOnly) TalnolorDataTypes.SearchMode.OFFLINE_ONLY else TalnolorDataTypes.SearchMode.ONLINE_PREFERRED

        subsetLiveData = multiMapLiveData(
            selectedProducts,
            productsLiveData
        ) { selectedProductsValue: Int?, products: DepartureList? ->
            if (products == null) {
                // No subset exists until a list has been published.
                return@multiMapLiveData null
            }

            // Falls back to the available products, then to 0; for example a null selection with 6
            // available gives 6.
            val selectedProducts =
                selectedProductsValue ?: availableProducts.value ?: 0


            // A mask of 0 means no filter, so the subset is a copy of the whole list.
            val entries = if (selectedProducts == 0) {
                ArrayList(products)
            } else {
                // Keeps entries sharing a bit with the mask: mask 5 keeps productClass 4 (5 and 4
                // = 4) and drops productClass 2 (5 and 2 = 0).
                products.filterTo(ArrayList()) { e ->
                    (selectedProducts and e.productClass) != 0
                }
            }

            // True when no entry is on the requested day; an empty list gives true.
            val isNoDataForRequestedDay = entries.any { entry ->
                GeneralStationTableUtils.isOnDay(
                    entry,
                    requestParams.date,
                    requestParams.isDeparture
                )
            }.not()

            // Negative times mean no realtime value; only the time matching the board's direction
            // is checked.
            val hasRealtimeInfo = if (requestParams.isDeparture) {
                entries.any { it.stop.rtDepartureTime >= 0 }
            } else {
                entries.any { it.stop.rtArrivalTime >= 0 }
            }

            // The unfiltered list travels along with the filtered entries.
            StationTableSubset(
                departureList = products,
                entries = entries,
                noDataForDay = isNoDataForRequestedDay,
                hasRealtime = hasRealtimeInfo
            )
        }
    }


    fun startSearch(searchMode: SearchMode) {
        coroutineScope.launch(Dispatchers.Main.immediate) {
            searchRunner.cancelPreviousThenRun {
                // Initialize offline/online mode based on search mode
                repository.getPageRequests()?.let { pageRequests ->
                    // Configure offline mode if specified
                    val configureOfflineMode = (searchMode == SearchMode.OFFLINE_ONLY) ||
                            (searchMode == SearchMode.ONLINE_PREFERRED && !pageRequests.isAvailableOnline(
                                requestParams
                            ))
                    // OFFLINE_ONLY always goes offline; ONLINE_PREFERRED goes offline only when
                    // the request is not available online; any other mode stays online.
                    pageRequests.setOffline(configureOfflineMode)


                    // Handle fallback hint if needed
                    if (searchMode == SearchMode.ONLINE_PREFERRED && pageRequests.isOffline()) {
                        // Checked after setOffline, so it sees the mode set just above.
                        offlineHintEvent.setEvent(
                            context.getString(de.talnolor.common.R.string.haf_offline_fallback_hint)
                        )
                    }

                    // Update offline button visibility
                    offlineButtonVisible.value =
                        (!pageRequests.isOffline()) && !pageRequests.isAvailableOnline(requestParams) && pageRequests.isAvailableOffline(
                            requestParams
                        )
                }

                // Start search
                subtitleData.value = null
                // The old subtitle is cleared before loading so an offline hint from a previous
                // result does not linger.
                statusData.value = LoadStatus.LOADING

                // Use the repository to load journeys
                val result = repository.loadJourneysPage(requestParams)

                handleResult(result)
                // Hidden once any result has been handled, whatever the earlier check set.
                offlineButtonVisible.value = false
            }
        }
    }

    /**
     * Loads the page after the shown one (the list's "more" button); LOADING is set before the
     * launch. Nothing is loaded while no page is shown.
     */
    fun loadMore() {
        statusData.value = LoadStatus.LOADING
        coroutineScope.launch(Dispatchers.Main.immediate) {
            searchRunner.cancelPreviousThenRun {
                // Without a published list there is nothing to extend, so the run ends here.
                val current = productsData.value ?: return@cancelPreviousThenRun
                handleResult(repository.loadJourneysAfter(current, requestParams))
            }
        }
    }

    private suspend fun handleResult(result: Result<DepartureList>) {
        // Switches to the main dispatcher because every LiveData is set through value, which needs
        // the main thread.
        withContext(Dispatchers.Main.immediate) {
            when (result) {
                is Result.Success -> {
                    // Data with an error is shown as an error only when the error maps to a failure.
                    result.data.requestError?.toFailure()?.let { return@withContext showError(it) }
                    // Published before the empty check, so the subset also updates to the empty
                    // list.
                    productsData.value = result.data
                    // The empty list is published together with its message and the error status.
                    if (result.data.isEmpty()) {
                        errorMessageData.value = context.getString(if (requestParams.isDeparture) de.talnolor.android.stationtable.R.string.haf_no_departures else de.talnolor.android.stationtable.R.string.haf_no_arrivals)
                        // An empty list counts as an error status even though the list itself was
                        // published.
                        statusData.value = LoadStatus.ERROR
                    } else {
                        // A hybrid search shows the offline hint for offline results.
                        if (result.data.isOffline && MainConfig.getInstance().searchMethod === MainConfig.SearchMethod.HYBRID) {
                            // Only hybrid searches with offline data get a subtitle; otherwise it
                            // is left as it was.
                            subtitleData.value = StringUtils.getOfflineHintText(context, null)
                        }
                        statusData.value = LoadStatus.SUCCESS
                    }
                }

                is Result.Failure -> showError(result)
            }
        }
    }

    /**
     * Leaves the published list untouched, so a failed loadMore keeps showing the earlier pages.
     */
    private fun showError(failure: Result.Failure) {
        errorMessageData.value =
            ErrorMessageFormatter.formatErrorForOutput(context, failure.exception)
        statusData.value = LoadStatus.ERROR
    }

}
