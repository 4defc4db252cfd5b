package de.talnolor.ui.notification.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import de.talnolor.android.R
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushEvent
import de.talnolor.proguard.Keep
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.PushUtils
import de.talnolor.utils.livedata.BitOperationLiveData
import de.talnolor.utils.viewmodel.BundledAndroidViewModel

import talnolor.AboWithEvents
import talnolor.AppSettings as Config
import talnolor.MonitorSubscription
import talnolor.PushAboStore
import talnolor.PushAboType
import talnolor.PushAboViewBinder
import talnolor.PushAboWithDetails
import talnolor.PushMessageItemViewModel

@Keep
class PushMessageListViewModel(application: Application, bundle: Bundle) : BundledAndroidViewModel(
        application,
        bundle
) {
    /**
     * A missing id falls back to an empty string, so the store getters always receive a non-null
     * id.
     */
    private val aboId = bundle.getString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboId", "")

    /**
     * The type of the push abo; a missing type falls back to [PushAboType.CONNECTION].
     */
    private val aboType = bundle.getString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboType")
            ?.let { PushAboType.valueOf(it) }
            ?: PushAboType.CONNECTION

    /**
     * asLiveData collects the store result only while this LiveData is observed. The when has no
     * else, so a new PushAboType constant must be handled here before the code compiles.
     */
    private val pushAboWithEvents: LiveData<AboWithEvents?> = PushAboStore.instance.let { store ->
        when (aboType) {
            PushAboType.INTERVAL -> store.dao.observeIntervalAbo(aboId)
            PushAboType.JOURNEY -> store.dao.observeJourneyAbo(aboId)
            PushAboType.REGION -> store.dao.observeRegionAbo(aboId)
            PushAboType.CONNECTION -> store.dao.observeConnectionAbo(aboId)
        }
    }.asLiveData()

    /**
     * The [PushAbo] with the id provided by the navigation arguments.
     */
    val pushAbo: LiveData<MonitorSubscription?> = pushAboWithEvents
            .map { obj: AboWithEvents? -> obj?.abo }

    /**
     * The icon that matches the type of push message.
     */
    val icon = pushAbo.map { pushAbo: MonitorSubscription? ->
        ContextCompat.getDrawable(
                getApplication(),
                if (pushAbo is IntervalPushAbo) R.drawable.haf_ic_push_interval
                else R.drawable.haf_ic_connection
        )
    }

    /**
     * The start location's name of the [PushAbo].
     */
    val startLocationName = pushAbo.map { obj: MonitorSubscription? -> obj?.getStartLocationName() }

    /**
     * The destination location's name of the [PushAbo].
     */
    val destinationLocationName = pushAbo.map { obj: MonitorSubscription? -> obj?.getDestinationLocationName() }

    /**
     * Additional information for the push message.
     */
    val addInfo = pushAbo.map { pushAbo: MonitorSubscription? ->
        when (pushAbo) {
            // No abo means no text, so hasAddInfo turns false instead of the helper being called
            // with null.
            null -> null
            else -> PushUtils.getAddInfo(getApplication(), pushAbo)
        }
    }

    /**
     * Whether or not the [PushAbo] has additional info.
     */
    val hasAddInfo = addInfo.map { addInfo: String? -> !TextUtils.isEmpty(addInfo) }

    /**
     * The title of interval messages.
     */
    val aboTitle = pushAbo.map { pushAbo: MonitorSubscription? ->
        when (val intervalPushAbo = pushAbo as? IntervalPushAbo) {
            // Only interval abos carry monitor flags. For every other type the title is null and
            // hasAboTitle is false.
            null -> null
            else -> PushAboViewBinder.getMonitorFlagsText(getApplication(), intervalPushAbo)
        }
    }

    /**
     * Whether or not the [PushAbo] has an abo title.
     */
    val hasAboTitle = aboTitle.map { aboTitle: String? -> !TextUtils.isEmpty(aboTitle) }

    /**
     * The description of options.
     */
    val optionDescription = pushAbo.map { pushAbo: MonitorSubscription? ->
        when (val intervalPushAbo = pushAbo as? IntervalPushAbo) {
            // Options come from the interval abo's request parameters. Other abo types get no
            // description.
            null -> null
            else -> OptionDescriptionView.getOptionDescriptionText(
                    ConnectionOptionDescriptionProvider(
                            getApplication(),
                            intervalPushAbo.reqParams
                    ),
                    getApplication<Application?>().resources
            )
        }
    }

    /**
     * Whether or not the [PushAbo] has an option description.
     */
    val hasOptionDescription = optionDescription.map { optionDescription: CharSequence? -> !TextUtils.isEmpty(optionDescription) }

    /**
     * The status of a push abo translated into a message.
     */
    val statusText = pushAbo.map { pushAbo: MonitorSubscription? ->
        when (pushAbo) {
            // A missing abo gives null here, and so does an unlisted status in createStatusText.
            null -> null
            else -> createStatusText(getApplication(), pushAbo.status)
        }
    }

    /**
     * Whether or not the [PushAbo] has a status text.
     */
    val hasStatusText = statusText.map { statusText: String? -> !TextUtils.isEmpty(statusText) }

    /**
     * The sorted list of [PushEvent]s.
     */
    val events = pushAboWithEvents.map { aboWithEvents: AboWithEvents? ->
        aboWithEvents?.events
                ?.map {
                    // Each event becomes its own item and shares the abo of its container.
                    // sorted() uses the items' own comparison order. A missing container or event
                    // list gives an empty list, so eventsEmpty turns true.
                    PushMessageItemViewModel<MonitorSubscription>(
                            getApplication(),
                            aboWithEvents.abo,
                            null,
                            it.message,
                            it.received,
                            it.isNew,
                            null
                    )
                }
                ?.sorted()
                ?: emptyList()
    }

    /**
     * Whether or not the list of events is empty.
     */
    val eventsEmpty = events.map { events: List<PushMessageItemViewModel<MonitorSubscription>> -> events.isEmpty() }

    /**
     * If the details button should be shown.
     */
    val showDetailsButton = pushAbo.map { pushAbo: MonitorSubscription? ->
        pushAbo is PushAboWithDetails && Config.instance.getBoolean("PUSH_MESSAGE_LIST_SHOW_DETAILS_BUTTON", true)
    }

    /**
     * If the alternatives button should be shown.
     */
    val showAlternativesButton = pushAbo.map { pushAbo: MonitorSubscription? ->
        pushAbo is ConnectionPushAbo && Config.instance.getBoolean("PUSH_MESSAGE_LIST_SHOW_ALTERNATIVES_BUTTON", true)
    }

    /**
     * Combination of [showDetailsButton] and [showAlternativesButton].
     */
    val detailButtons = BitOperationLiveData(showDetailsButton, showAlternativesButton)

    /**
     * The content of an accessibility alert explaining the [PushAbo].
     */
    val connectionAlert = MediatorLiveData<String>().also {
        // Rebuilds the whole text from the current value of each source, so a source that has not
        // emitted yet contributes an empty string. postValue keeps only the last value posted
        // before the main thread runs, so a burst of updates shows just one alert.
        val update = {
            it.postValue(
                    getApplication<Application?>().resources.getString(
                            de.talnolor.spf.R.string.haf_descr_push_connection_alert,
                            TalnolorTextUtils.nullToEmpty(startLocationName.value),
                            TalnolorTextUtils.nullToEmpty(destinationLocationName.value),
                            TalnolorTextUtils.nullToEmpty(addInfo.value),
                            TalnolorTextUtils.nullToEmpty(statusText.value)
                    )
            )
        }

        // One abo change reaches all four sources, and each one triggers a rebuild. An early
        // rebuild may read siblings that are still stale, but the last rebuild sees all four new
        // values.
        it.addSource(startLocationName) { update() }
        it.addSource(destinationLocationName) { update() }
        it.addSource(addInfo) { update() }
        it.addSource(statusText) { update() }
    }

    /** Marks the messages of this abo as read and tells the push screens to show that. */
    fun markEventsRead(context: Context) {
        PushAboStore.instance.dao.resetEventTimestamps(aboId)
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))
    }

    /**
     * Every status other than the five listed gives null. That makes hasStatusText false and
     * leaves the status part of connectionAlert empty.
     */
    private fun createStatusText(context: Context, status: MonitorSubscription.Status): String? =
            when (status) {
                MonitorSubscription.Status.INVALID -> context.getString(de.talnolor.spf.R.string.haf_push_invalid)
                MonitorSubscription.Status.EXPIRED -> context.getString(de.talnolor.spf.R.string.haf_push_expired)
                MonitorSubscription.Status.DEACTIVATED_BY_USER -> context.getString(de.talnolor.spf.R.string.haf_push_deactivated_by_user)
                MonitorSubscription.Status.NOT_MATCHING -> context.getString(de.talnolor.spf.R.string.haf_push_not_matching)
                MonitorSubscription.Status.SNOOZED_TODAY -> context.getString(de.talnolor.spf.R.string.haf_push_snoozed_today)
                else -> null
            }
}
