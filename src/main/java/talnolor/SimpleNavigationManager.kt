/*
 * Guides a trip section by section: it finds the next section still ahead, hands it to an action
 * chosen by section type, and sets an alarm just after the following section's time to move on.
 * When isRouteReady is false at start, a separate alarm sends TRIP_START at the first section's
 * time, and UpdateScheduler adds a repeating update broadcast. The next-section alarm and the
 * AT_SECTION_END event can both advance; notifiedSectionIndex lets the alarm skip a section the
 * event already finished. Stopping cancels the receivers and alarms and resets the index to 0.
 */
package talnolor

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.text.format.DateUtils

import de.talnolor.utils.AndroidCompat
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CalendarUtils

open class SimpleNavigationManager(context: Context, routeData: Connection?, session: RequestParams?) : BaseNavigator(context, routeData, session), NavigationListener {
    val logger: KeyValueStore
    var update_receiver: NavigationReceiver? = null
    var currentSectionIndex = 0
    var searchStep = 0
    var nextSectionReceiver: BroadcastReceiver? = null
    var tripStartReceiver: TripStartReceiver? = null
    var nextSectionIntent: PendingIntent? = null
    var updateIntent: PendingIntent? = null
    var tripStartIntent: PendingIntent? = null
    val alarmManager: AlarmManager

    var defaultSectionAction: SectionAction = NoOpSectionAction()
    var cyclingSectionAction: SectionAction = NoOpSectionAction()
    var walkSectionAction: SectionAction = NoOpSectionAction()
    var transferSectionAction: SectionAction = NoOpSectionAction()
    var currentSectionAction: SectionAction = NoOpSectionAction()

    /**
     * Index whose AT_SECTION_END was last handled, -1 before any; NextSectionReceiver only
     * advances for a larger index.
     */
    var notifiedSectionIndex = -1

    /**
     * Bestimmt, ob die Route bereit ist zum Start
     */
    override fun isRouteReady(): Boolean {
        if (routeData == null) {
            return false
        }
        val conSection = routeData!!.getSection(0)

        val date = CalendarUtils.getSectionCalendar(routeData, conSection, true)
        val c = TalnolorDateTime()
        // Differing UTC offsets count as not ready, so a successful onStartNavigation then also
        // schedules the trip-start alarm.
        if (c.getUtcOffset() - date.getUtcOffset() != 0) {
            return false
        }
        val diff = date.compareWith(c.mutableDateTime, false)
        return diff <= 0
    }

    override fun onStartNavigation(): Boolean {
        if (routeData == null || RouteUtils.isInvalid(routeData)) {
            return false
        }

        var success = false

        // -1 means no section with time left, and then nothing is scheduled and the start reports
        // false.
        currentSectionIndex = findNextSectionIndex()
        if (currentSectionIndex >= 0) {
            startAcknowledged = true
            success = scheduleCurrentSection()
        }

        if (success) {
            if (!isRouteReady()) {
                scheduleTripStart()
            }

            // Schedule the update receiver
            updateScheduler.start()
        }

        return success
    }

    override fun onStopNavigation() {
        cancelNextSectionAlarm()
        currentSectionAction.reset()
        // The update receiver and alarm are cleared with the same steps as UpdateScheduler.cancel.
        if (update_receiver != null) {
            update_receiver?.unregister()
        }
        update_receiver = null
        if (this.updateIntent != null) {
            alarmManager.cancel(this.updateIntent)
        }
        this.updateIntent = null
        cancelTripStartAlarm()
        // Back to 0, so a later search starts from the first section.
        currentSectionIndex = 0
        stopAcknowledged = true
    }

    override fun initialize(routeData: Connection?, session: RequestParams?, config: ModuleSearchConfig?) {
        loaded = false
        loading = false
        currentSectionIndex = 0
        searchStep = 0
        this.routeData = routeData
        this.session = session
        // Progress is reset for the new route; -1 lets the first next-section alarm advance.
        notifiedSectionIndex = -1
        // the actions guide the sections of the new route; the route starts once it has loaded
        createSectionActions()
        pendingStart = true
        saveState()
        startLoading(StartLoadingAction(this, config))
        // findNextSectionIndex needs a route, so with null the index stays 0.
        if (routeData != null) {
            currentSectionIndex = findNextSectionIndex()
        }
    }

    /**
     * Pausing: the alarms of the next section and of the trip start are cancelled and the current
     * section's action is reset, until the navigation resumes.
     */
    fun pauseTracking() {
        cancelNextSectionAlarm()
        cancelTripStartAlarm()
        currentSectionAction.reset()
    }

    /** The repeating update of a running navigation (receiver and alarm set up on start). */
    inner class UpdateScheduler {
        /** Registers the update receiver and the repeating 3-minute update alarm. */
        fun start() {
            logger.put("udpatepushsid", "navigate_update_push")
            // The receiver is created once and reused, while register runs on every start.
            if (update_receiver == null) {
                update_receiver = NavigationReceiver(context, this@SimpleNavigationManager, "navigate_update_push")
            }

            update_receiver!!.register("de.talnolor.notification.NotificationAction.UPDATE_DATA")

            val updateIntent = Intent("de.talnolor.notification.NotificationAction.UPDATE_DATA", null)
                .putExtra(MonitorSubscription.INTENT_EXTRA_SID, "navigate_update_push")

            // Request code 0 with FLAG_UPDATE_CURRENT returns the same pending intent for this
            // action on a repeated start, and setRepeating then replaces the earlier alarm instead
            // of adding another.
            this@SimpleNavigationManager.updateIntent = PendingIntent.getBroadcast(
                context, 0, updateIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            // Elapsed-realtime clock, so wall-clock changes do not shift it: first broadcast 3
            // minutes from now, then every 180 000 ms.
            alarmManager.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + DateUtils.MINUTE_IN_MILLIS * 3,
                DateUtils.MINUTE_IN_MILLIS * 3, this@SimpleNavigationManager.updateIntent
            )
        }

        fun cancel() {
            update_receiver?.unregister()
            update_receiver = null
            updateIntent?.let { alarmManager.cancel(it) }
            updateIntent = null
        }
    }

    @JvmField
    val updateScheduler = UpdateScheduler()

    /** Records the pause: the route and request are stored, as at every change of the navigation. */
    fun notifyPaused() {
        saveState()
    }

    /**
     * Entfernt alle Listener für den Start des nächsten Gleisabschnittes.
     */
    fun cancelNextSectionAlarm() {
        // Receiver and intent are set and cleared together, so the receiver alone tells whether an
        // alarm is pending.
        if (nextSectionReceiver != null) {
            context.unregisterReceiver(nextSectionReceiver!!)
            alarmManager.cancel(nextSectionIntent)
            nextSectionReceiver = null
            nextSectionIntent = null
        }
    }

    fun cancelTripStartAlarm() {
        // Checked separately, so a leftover receiver or intent is still cleared.
        if (tripStartReceiver != null) {
            context.unregisterReceiver(tripStartReceiver!!)
        }
        tripStartReceiver = null

        if (tripStartIntent != null) {
            alarmManager.cancel(tripStartIntent)
        }
        tripStartIntent = null
    }

    /**
     * Erzeugt die Aktionen in Abhängigkeit des Abschnittstyps
     */
    open fun createSectionActions() {
        // All four kinds get the same ConnectionSectionAction class here; since the method is
        // open, a subclass can return different actions.
        defaultSectionAction = ConnectionSectionAction(context, routeData)
        cyclingSectionAction = ConnectionSectionAction(context, routeData)
        walkSectionAction = ConnectionSectionAction(context, routeData)
        transferSectionAction = ConnectionSectionAction(context, routeData)
    }

    /**
     * Findet den nächsten Abschnitt ab dem letzten
     */
    fun findNextSectionIndex(): Int {
        // Scans from currentSectionIndex (negative read as 0) and returns the first section with
        // nonzero duration whose calendar lies after now, else -1; routeData must not be null.
        // Example: sections 0 and 1 past, 2 zero-length, 3 ahead gives 3.
        routeData!!.let { con ->
            var i = Math.max(0, currentSectionIndex)
            while (i < con.sectionCount) {
                val currentSection = con.getSection(i)
                val currentDate = CalendarUtils.getSectionCalendar(routeData, currentSection, false)
                if (!isSectionDurationZero(currentSection) && currentDate.isAfterNow()) {
                    return i
                }
                ++i
            }
        }
        return -1
    }

    /**
     * Überprüft, ob die Dauer des übergebenen Abschnitts 0 ist, also Abfahrt und Ankunft zum selben Zeitpunkt liegen.
     *
     * @param section - Der Abschnitt, der überprüft werden soll
     * @return true, wenn die Dauer des übergebenen Abschnitts 0 ist
     */
    fun isSectionDurationZero(section: LocationItem): Boolean {
        return section.departureStop.departureTime == section.arrivalStop.arrivalTime
    }

    /**
     * Nimmt ein Event entgegen und verarbeitet es entsprechend.
     *
     * @param event Das Event, das verarbeitet werden soll.
     */
    open fun handleEvent(event: NavigationEvent) {
        when (event) {
            NavigationEvent.AT_SECTION_END -> {
                // Marking the section first makes its pending alarm a no-op; if no later section
                // can be scheduled, a SectionUpdateRunnable is posted to the UI thread.
                notifiedSectionIndex = currentSectionIndex
                if (!advanceToNextSection()) {
                    AppUtils.runOnUiThread(SectionUpdateRunnable(this, true, 1))
                }
            }
            NavigationEvent.END_OF_TRIP -> {
                // Alle Observer vor dem Beenden der Navigation benachrichtigen
                synchronized(observers) {
                    // Each observer gets its own runnable posted to the UI thread while the
                    // observers lock is held.
                    for (observer in observers) {
                        AppUtils.runOnUiThread(ResultNotifyRunnable(observer, 1))
                    }
                }
                stopNavigation(false)
            }

            else -> notifyEvent(event)
        }
    }

    override fun onSectionEvent(event: NavigationEvent) = handleEvent(event)

    open inner class NextSectionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The extra holds the index that was current when the alarm was set. Example: an alarm
            // set at section 2 carries 2; if AT_SECTION_END already set notifiedSectionIndex to 2,
            // 2 > 2 fails and nothing advances; if it is still 1, the alarm advances.
            val sectionIndex = intent.getIntExtra("de.talnolor.android.extras.NEXT_SECTION_INDEX", -1)
            // Der at_section_end Handler kann schon vor dem Alarm zugeschlagen haben.
            if (sectionIndex > notifiedSectionIndex) {
                advanceToNextSection()
            }
        }
    }

    /**
     * Default before createSectionActions: prepareFor always returns false, so scheduling with it
     * fails and no next-section alarm is set.
     */
    open class NoOpSectionAction : SectionAction {
        override val isSkippable: Boolean
            get() = false

        override val isSecondary: Boolean
            get() = false

        override fun prepareFor(section: LocationItem, listener: talnolor.NavigationListener, nextCalendar: TalnolorDateTime?): Boolean {
            return false
        }

        override fun reset() {}
    }

    fun scheduleTripStart() {
        // Cancelled first so at most one trip-start receiver stays registered.
        cancelTripStartAlarm()
        tripStartReceiver = TripStartReceiver()
        context.registerReceiver(tripStartReceiver, IntentFilter("de.talnolor.android.actions.TRIP_START"))
        val startTimeIntent = Intent("de.talnolor.android.actions.TRIP_START")
        tripStartIntent = PendingIntent.getBroadcast(context, 0, startTimeIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, CalendarUtils.getSectionCalendar(routeData, routeData!!.getSection(0), true).mutableDateTime.millis, tripStartIntent!!)
    }

    open inner class TripStartReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            notifyEvent(NavigationEvent.TRIP_START)
        }
    }

    /**
     * The chosen action gets the next section's calendar, or null for the last section; only a
     * successful prepare with a later section left sets the next-section alarm.
     */
    fun scheduleCurrentSection(): Boolean {
        var success: Boolean

        val currentSection = routeData!!.getSection(currentSectionIndex)
        // Cycling transfers use the transfer action, other cycling sections use the cycling
        // action, and every non-cycling FootwalkSection uses the walk action.
        currentSectionAction = if (currentSection is FootwalkSection) {
            val todoAction = if (currentSection.isCycling) {
                if (currentSection.isTransfer) transferSectionAction else cyclingSectionAction
            } else {
                walkSectionAction
            }
            todoAction
        } else if (currentSection is JourneyConSection) {
            defaultSectionAction
        } else {
            // Any section type other than FootwalkSection or JourneyConSection is rejected.
            throw IllegalArgumentException("Ungültiger ConSection-Typ: $currentSection")
        }

        // Observers hear of the new current section before preparing, so also when prepareFor then
        // fails.
        notifyObservers()

        success = currentSectionAction.prepareFor(
            routeData!!.getSection(
                currentSectionIndex
            ), this,
            if (currentSectionIndex < routeData!!.sectionCount - 1)
                CalendarUtils.getSectionCalendar(routeData, routeData!!.getSection(currentSectionIndex + 1), true)
            else null
        )

        if (success) {
            // The old receiver is unregistered first; otherwise two receivers would listen to the
            // same action and both advance.
            cancelNextSectionAlarm()
            if (currentSectionIndex < routeData!!.sectionCount - 1) {
                nextSectionReceiver = NextSectionReceiver()
                context.registerReceiver(nextSectionReceiver, IntentFilter("de.talnolor.android.actions.START_NEXT_SECTION"))
                // One second past the next section's time: a section at 10:00:00 gives an alarm at
                // 10:00:01.
                val nextSectionTime = CalendarUtils.getSectionCalendar(routeData, routeData!!.getSection(currentSectionIndex + 1), true).mutableDateTime.millis + DateUtils.SECOND_IN_MILLIS
                val startIntent =
                    Intent("de.talnolor.android.actions.START_NEXT_SECTION")
                        .putExtra("de.talnolor.android.extras.NEXT_SECTION_INDEX", currentSectionIndex)
                nextSectionIntent =
                    PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, nextSectionTime, nextSectionIntent!!)
            }
        }
        return success
    }

    /**
     * Synchronized because both NextSectionReceiver and AT_SECTION_END handling call it. It steps
     * past zero-duration sections: from index 1, with 2 zero-length and 3 normal, it schedules 3;
     * running past the last section returns false.
     */
    @Synchronized
    fun advanceToNextSection(): Boolean {
        currentSectionAction.reset()
        if (routeData == null) {
            return false
        }
        searchStep = 0
        while (true) {
            currentSectionIndex++
            if (currentSectionIndex < 0 || currentSectionIndex >= routeData!!.sectionCount) {
                return false
            }

            if (isSectionDurationZero(routeData!!.getSection(currentSectionIndex))) {
                continue
            }

            break
        }
        return scheduleCurrentSection()
    }

    /**
     * The init block comes after all property initializers, so the default actions and
     * updateScheduler exist before createSectionActions replaces the actions; nothing is started
     * here.
     */
    init {
        logger = PreferencesStorage.openPlainStorage("simplenavigationmanager")
        alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (routeData != null) {
            createSectionActions()
            currentSectionIndex = findNextSectionIndex()
        }
    }
}
