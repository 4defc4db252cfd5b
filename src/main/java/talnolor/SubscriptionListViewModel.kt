/*
 * Backs a subscription list screen. It turns the push alert lists from PushAboStore's DAO flows
 * and the subscription storage into LiveData, derives a non-empty flag for each list, and combines
 * the six flags into anyAbos. refresh reads the registrations again on the IO dispatcher while
 * loadState is true, and SubscriptionReceiver starts either a single-subscription update or a
 * refresh when a broadcast arrives. synchronizeState pauses or resumes the account on the server;
 * ErrorAwareCallback then stores the enabled flag and reworks the connection reminders.
 * stateLiveData carries the push registration state after these steps.
 */
package talnolor

import androidx.lifecycle.AndroidViewModel
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.asLiveData
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.livedata.BitOperationLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscriptionListViewModel(context: Application) : AndroidViewModel(context) {

    var pendingUpdate: SubscriptionListItem<*>? = null

    val subscriptionStorage: SubscriptionStorage
    /**
     * The push registration flag, posted at init, on a forced refresh and after a synchronization
     * succeeds or fails.
     */
    val stateLiveData = MutableLiveData<Boolean>()

    val singleAbos: LiveData<List<AboWithEvents>>
    val intervalAbos: LiveData<List<AboWithEvents>>
    val regionAbos: LiveData<List<AboWithEvents>>
    val journeyAbos: LiveData<List<AboWithEvents>>
    val subscriptions: LiveData<List<AlarmType>>
    val rssAbos: LiveData<List<ChannelItem?>>
    val hasSingleAbos: LiveData<Boolean>
    val hasIntervalAbos: LiveData<Boolean>
    val hasRegionAbos: LiveData<Boolean>
    val hasJourneyAbos: LiveData<Boolean>
    val hasSubscriptions: LiveData<Boolean>
    val hasRssAbos: LiveData<Boolean>
    val anyAbos: LiveData<Boolean>

    /** True while the lists are read again. */
    val loadState = MutableLiveData(false)

    /** Whether push alerts are paused for the whole account (its app channel switched off). */
    val isGlobalPaused = MutableLiveData<Boolean>()

    /** The receiver of the push center's update broadcasts while the screen is shown. */
    var receiver: BroadcastReceiver? = null

    init {
        subscriptionStorage = SubscriptionStorage(getApplication<Application>())
        val pushStore = PushAboStore.instance
        // asLiveData collects each DAO flow only while the LiveData has active observers.
        singleAbos = pushStore.dao.observeConnectionAbos().asLiveData<List<AboWithEvents>>()
        intervalAbos = pushStore.dao.observeIntervalAbos().asLiveData<List<AboWithEvents>>()
        regionAbos = pushStore.dao.observeRegionAbos().asLiveData<List<AboWithEvents>>()
        journeyAbos = pushStore.dao.observeJourneyAbos().asLiveData<List<AboWithEvents>>()
        subscriptions = subscriptionStorage.itemsSource
        rssAbos = subscriptionStorage.settings
        hasSingleAbos = Transformations.map(singleAbos) { input -> input.isNotEmpty() }
        hasIntervalAbos = Transformations.map(intervalAbos) { input -> input.isNotEmpty() }
        hasRegionAbos = Transformations.map(regionAbos) { input -> input.isNotEmpty() }
        hasJourneyAbos = Transformations.map(journeyAbos) { input -> input.isNotEmpty() }
        // Maps itemsSource directly, the same source that backs subscriptions.
        hasSubscriptions = Transformations.map(subscriptionStorage.itemsSource) { input -> input.isNotEmpty() }
        hasRssAbos = Transformations.map(rssAbos) { input -> input.isNotEmpty() }
        anyAbos = BitOperationLiveData(
            AllClearOperator,
            hasSingleAbos, hasIntervalAbos, hasRegionAbos,
            hasJourneyAbos, hasSubscriptions, hasRssAbos
        )
        // The registration flag is posted, so it arrives later on the main thread, while
        // isGlobalPaused is set at once.
        stateLiveData.postValue(subscriptionStorage.isPushRegistered)
        isGlobalPaused.value = isAccountPaused()
    }

    private fun isAccountPaused(): Boolean =
        SubscriptionRepository.getSubscription(PushRegistrationHandler.getInstance().getUserId(getApplication()))?.isActive == false

    /**
     * Pauses or resumes all alerts of the account on the server as [isGlobalPaused] says, when
     * that differs from the stored state; [callback] learns the outcome.
     */
    fun synchronizeState(cancelToken: CancelToken, callback: PushCallback?) {
        // Does nothing when isGlobalPaused has no value or already matches the stored state. For
        // example, a stored active account with a value of true launches a pause, and the callback
        // gets enable = false.
        val pause = isGlobalPaused.value ?: return
        if (pause == isAccountPaused()) {
            return
        }
        viewModelScope.launch {
            pauseSubscriptions(ErrorAwareCallback(callback, !pause), PushPauseManager(getApplication(), cancelToken), pause)
        }
    }

    suspend fun update() {
        // Registrations are read on the IO dispatcher, so callers suspend rather than block the
        // main thread.
        withContext(Dispatchers.IO) {
            subscriptionStorage.refreshRegistrations()
        }
    }

    /**
     * Reads the reminders again; [force] also reads the push registration state again.
     */
    fun refresh(force: Boolean) {
        viewModelScope.launch {
            // loadState is set on the main dispatcher and stays true for the whole update.
            loadState.value = true
            update()
            loadState.value = false
            // The registration state is posted again only on a forced refresh.
            if (force) {
                stateLiveData.postValue(subscriptionStorage.isPushRegistered)
            }
        }
    }

    fun createReceiver(): BroadcastReceiver = SubscriptionReceiver()

    inner class SubscriptionCallback(private val callback: PushCallback?) : PushCallback {
        override fun onSuccess() {
            callback?.onSuccess()

            refresh(false)
        }

        override fun onError(errormessage: CharSequence) {
            callback?.onError(errormessage)
        }

        override fun onCancelled() {
            callback?.onCancelled()
        }
    }

    /**
     * enable is the inverse of the requested pause, so true means the account was resumed.
     */
    inner class ErrorAwareCallback(
            private val callback: PushCallback?,
            private val enable: Boolean
    ) : PushCallback {

        override fun onSuccess() {
            callback?.onSuccess()

            val storage = subscriptionStorage
            val userId = PushRegistrationHandler.getInstance().getUserId(storage.context)
            val subData = SubscriptionRepository.getSubscription(userId)
            // The stored enabled flag is updated and saved under the same user id that was looked
            // up.
            if (subData != null) {
                (subData as EditableSubscription).setEnabled(enable)
                SubscriptionRepository.saveSubscription(userId, subData)
            }

            val helper = AlertScheduler.getInstance(storage.context)
            for (ref in helper.connectionReminders) {
                if (enable) {
                    // Each reminder change holds the helper's lock, so it is not interleaved with
                    // other code that synchronizes on the same helper.
                    synchronized(helper) {
                        ReminderKeys.remove(helper.context, ref.connection)
                        ReminderNotifications.cancelReminder(helper.context, ref.connection)
                    }
                } else {
                    synchronized(helper) {
                        helper.scheduleAlert(ref, true, true, false)
                        // A check-out reminder is only added when the stop is not alerted and the
                        // connection checksum has no entry in "mapCheckOutReminders". This keeps a
                        // connection from getting a second one.
                        if (!helper.isStopAlerted(ref)) {
                            val mapStore = PreferencesStorage.openPlainStorage("mapCheckOutReminders")
                            val reminderId = ref.connection.getChecksum()
                            if (!mapStore.contains(reminderId)) {
                                helper.scheduleCheckOutReminder(ref)
                            }
                        }
                    }
                }
            }
            // The registration state is posted after success and after error, but not on cancel.
            stateLiveData.postValue(subscriptionStorage.isPushRegistered)
        }

        override fun onError(errormessage: CharSequence) {
            callback?.onError(errormessage)

            stateLiveData.postValue(subscriptionStorage.isPushRegistered)
        }

        override fun onCancelled() {
            callback?.onCancelled()
        }
    }

    inner class SubscriptionReceiver : BroadcastReceiver() {
        /**
         * A broadcast that carries a subscription id updates only that subscription, on a new
         * thread. Any other broadcast triggers a full refresh without rereading the registration
         * state.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val sid = intent.getStringExtra(MonitorSubscription.INTENT_EXTRA_SID)
            if (sid != null) {
                Thread { subscriptionStorage.updateSubscription(sid) }.start()
            } else {
                refresh(false)
            }
        }
    }
}
