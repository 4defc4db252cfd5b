/*
 * Holds the settings and state of one monitored subscription: its status, notification flags,
 * weekday repetition, pause limit and notify timings, with subclasses supplying the id and a fresh
 * instance. copyTo writes every field into another instance and rebuilds the arrays, lists and
 * dates, so the copy shares no mutable state with the source. The flag methods all take a
 * comma-separated string, upper-case it with Locale.ROOT and compare it exactly against the stored
 * flags, which are only ever read through a copying getter.
 */
package talnolor

import de.talnolor.utils.ByteArrayTools
import java.util.Locale
import java.util.Vector

abstract class MonitorSubscription {

    enum class Status {
        NONE, INVALID, ACTIVE, MONITORING, END_OF_MONITORING, EXPIRED, DEACTIVATED_BY_USER, NOT_MATCHING, SNOOZED_TODAY
    }

    abstract var id: String

    var status = Status.NONE

    var partDescription: String? = null

    // The getter hands out a copy, so callers cannot change the stored list
    var monitorFlags: List<String>? = null
        get() = field?.toList()

    var endDate: TalnolorDateTime? = null

    /**
     * False when no pause limit is set; true only while the limit lies in the future.
     */
    val isPaused: Boolean
        get() = pauseLimit?.isAfterNow() == true

    var pauseLimit: TalnolorDateTime? = null

    /**
     * One entry per weekday; isRepetitionSet is true as soon as any entry is true.
     */
    var selectedWeekdays = BooleanArray(7)

    var subscribedChannelIds: List<String> = ArrayList()

    var noSound = false

    var notifyDepartureWithoutRTMin: Int = -1

    var notifyLeadTime: Int = -1

    var notifyInitialDelay: Int = -1

    abstract fun createCopy(): MonitorSubscription

    open fun copyTo(other: MonitorSubscription): MonitorSubscription = other.apply {
        id = this@MonitorSubscription.id
        status = this@MonitorSubscription.status
        selectedWeekdays = this@MonitorSubscription.selectedWeekdays.copyOf()
        partDescription = this@MonitorSubscription.partDescription
        monitorFlags = this@MonitorSubscription.monitorFlags?.toList()
        // Builds a new TalnolorDateTime instead of sharing the source reference.
        endDate = this@MonitorSubscription.endDate?.let { TalnolorDateTime(it) }
        subscribedChannelIds = this@MonitorSubscription.subscribedChannelIds.toMutableList()
        noSound = this@MonitorSubscription.noSound
        pauseLimit = this@MonitorSubscription.pauseLimit?.let { TalnolorDateTime(it) }
        notifyDepartureWithoutRTMin = this@MonitorSubscription.notifyDepartureWithoutRTMin
        notifyLeadTime = this@MonitorSubscription.notifyLeadTime
        notifyInitialDelay = this@MonitorSubscription.notifyInitialDelay
    }

    /**
     * Appends only flags not yet stored and keeps the existing order: with [A] stored, "a,b" gives
     * [A, B].
     */
    fun addMonitorFlags(flags: String) {
        if (flags.isEmpty()) return
        val newFlags = monitorFlags
                ?.toMutableList()
                ?: arrayListOf()

        val flagArray = ByteArrayTools.toArray(flags.uppercase(Locale.ROOT), ",")
        flagArray.forEach { flag ->
            if (!newFlags.contains(flag)) {
                newFlags.add(flag)
            }
        }

        monitorFlags = newFlags
    }

    /**
     * check if all notification flags specified as a comma separated list in 'flags' are present in
     * the current registered flags. Any flags registered but not requested in 'flags' are ignored.
     */
    fun areAllMonitorFlagsSet(flags: String): Boolean {
        // An empty request counts as satisfied even when no flags are stored at all.
        if (flags.isEmpty()) return true

        // With no stored flags, any non-empty request fails.
        val currentMonitorFlags = monitorFlags ?: return false
        val flagArray = ByteArrayTools.toArray(flags.uppercase(Locale.ROOT), ",")

        return flagArray.all { requestedFlag ->
            currentMonitorFlags.any {
                requestedFlag == it
            }
        }
    }

    fun isAnyMonitorFlagSet(): Boolean {
        // A stored empty list and null both give false.
        return monitorFlags?.isNotEmpty() ?: false
    }

    /**
     * Keeps every stored flag not named in flags; with [A] stored, "a" leaves nothing, and the
     * field becomes null rather than an empty list.
     */
    fun removeMonitorFlags(flags: String) {
        val currentMonitorFlags = monitorFlags ?: return
        if (flags.isEmpty()) return

        val flagArray = ByteArrayTools.toArray(flags.uppercase(Locale.ROOT), ",")
        val newFlags = Vector<String>()

        for (oldFlag in currentMonitorFlags) {
            val isRequestedFlag = flagArray.any {
                oldFlag == it
            }
            if (!isRequestedFlag) {
                newFlags.add(oldFlag)
            }
        }

        monitorFlags = if (newFlags.isEmpty()) null else newFlags
    }

    val isRepetitionSet: Boolean
        get() = selectedWeekdays.any { it }

    open fun getStartLocationName(): String? {
        return null
    }

    open fun getDestinationLocationName(): String? {
        return null
    }

    companion object {
        @JvmField
        var INTENT_EXTRA_SID = "sid"
    }

}
