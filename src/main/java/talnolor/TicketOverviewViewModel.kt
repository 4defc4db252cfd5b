/*
 * Holds the ticket list for the overview and keeps it current. On creation it loads tickets from
 * storage off the main thread, registers a storage listener and, when remote entitlement storage
 * is enabled, synchronizes with that storage. A footer text is derived from the list by counting
 * still-valid tickets and showing the latest purchase time. Loading and error states are exposed
 * as LiveData, and the listener is removed when the view model is cleared.
 */
package talnolor

import androidx.lifecycle.AndroidViewModel
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.spf.R
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.web.TicketStorage
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.Result
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.extension.getDateText
import de.talnolor.utils.extension.getTimeText
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

/**
 * ViewModel of the ticket overview.
 */
class TicketOverviewViewModel(application: Application) : AndroidViewModel(application) {

    internal val storageListener = TicketStorageCallback(this)

    /**
     * Set for overviews that only show the tickets: their items get no long-press menu.
     */
    var isReadonly = false
    /**
     * Read once at construction; when false, refreshIfEnabled does nothing.
     */
    private val remoteStorageEnabled = AppConfig.instance.getBoolean("USE_REMOTE_ENTITLEMENT_STORAGE", false)

    private val ticketsSource = MutableLiveData<List<Ticket>>(emptyList())

    /**
     * List of all available tickets.
     */
    val tickets: LiveData<List<Ticket>> = ticketsSource

    /**
     * Set to a text to show in the footer element of the ticket list, if tickets are available.
     */
    val footerText = tickets.map(::createFooterText)

    /**
     * Returns null for a null or empty list. Otherwise, with three tickets of which two are valid
     * until after now, it picks the plural form for 2 and fills in the latest purchase's short
     * date and time.
     */
    private fun createFooterText(tickets: List<Ticket>?): Text? {
        if (tickets.isNullOrEmpty()) return null
        val currentTime = DateTimeUtils.currentTimeMillis
        // A ticket whose validUntil equals the current time counts as expired.
        val valid = tickets.count { ticket -> ticket.validUntil > currentTime }
        val lastPurchase = tickets.maxOfOrNull { ticket -> ticket.purchasedAt } ?: return null
        val lastPurchaseTime = DateTime(lastPurchase)
        val dateStr =
            lastPurchaseTime.getDateText(DateFormatType.SHORT_NODAY, true)
        val timeStr = lastPurchaseTime.getTimeText()
        return Text.FromPlurals(
            R.plurals.haf_ticket_footer_text,
            valid,
            valid, dateStr, timeStr
        )
    }

    /**
     * Suspend function to load all tickets from the ticket storage.
     */
    internal suspend fun loadTickets() {
        // Only the storage read moves to the IO dispatcher; the value is assigned back on the
        // caller's dispatcher, which must be the main thread for LiveData.
        val value = withContext(Dispatchers.IO) { getTicketStorage().allTickets }
        ticketsSource.value = value
    }

    internal fun getTicketStorage(): TicketStorage = TicketStorage.getInstance()

    internal val repository = EntitlementSynchronizer(application)
    internal val refreshRunner = ControlledRunner<Unit>()

    val loadingState = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = loadingState
    val errorEvent = MutableLiveData<Event<Throwable>?>(null)
    val error: LiveData<Event<Throwable>?> = errorEvent

    init {
        viewModelScope.launch {
            // Cancels any earlier run in this runner before loading, listening and syncing.
            refreshRunner.cancelPreviousThenRun {
                TicketRefreshCoroutine(this@TicketOverviewViewModel).run()
            }
        }
    }

    /**
     * Synchronizes the tickets with the remote storage, if that feature is enabled.
     */
    internal suspend fun refreshIfEnabled() {
        if (!remoteStorageEnabled) {
            return
        }
        loadingState.value = true
        // Clears the previous error before syncing, so observers stop seeing it while the new sync
        // runs.
        errorEvent.value = null
        when (val result: Result<Unit> = repository.synchronize()) {
            is Result.Failure -> {
                errorEvent.value = Event(result.exception)
            }
            is Result.Success -> {}
        }
        loadingState.value = false
    }

    override fun onCleared() {
        // Unregister from registry
        TicketStorage.getInstance().listeners.remove(storageListener)
    }
}
