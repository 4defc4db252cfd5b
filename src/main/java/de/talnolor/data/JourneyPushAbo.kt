/*
 * Tracks a subscription to a single journey. The journey supplies the operation-day data, while
 * the id and the departure and arrival locations and times live in separate mutable fields. Start
 * and destination names come from those location fields and stay null until they are set. The
 * timetable bounds, weekday bits and operation-days text all read the first entry of the journey's
 * allStops operation days and are null when that list is empty.
 */
package de.talnolor.data

import talnolor.TalnolorDateTime
import talnolor.MonitorSubscription
import talnolor.OperationDays
import talnolor.PushAboWithDetails

/**
 * Holds the data of a journey-specific [MonitorSubscription].
 */
data class JourneyPushAbo(
    var journey: Journey,
) : MonitorSubscription(), OperationDays, PushAboWithDetails {
    /**
     * Like every field declared in the body, id is left out of the data-class equals, hashCode and
     * toString, which use only journey.
     */
    override var id: String = ""
    var journeyId: String? = null
    var journeyDepartureLocation: Location? = null
    var journeyArrivalLocation: Location? = null
    var journeyDepartureTime: TalnolorDateTime? = null
    var journeyArrivalTime: TalnolorDateTime? = null

    override fun createCopy(): MonitorSubscription {
        // The new object shares the same journey; the remaining fields are filled by copyTo.
        val copy = JourneyPushAbo(journey)
        copyTo(copy)
        return copy
    }

    /**
     * The cast throws ClassCastException for any other subscription type. The journey-specific
     * fields are assigned by reference before the base class copies its own state, and journey
     * itself is not assigned here.
     */
    override fun copyTo(other: MonitorSubscription): MonitorSubscription {
        other as JourneyPushAbo
        other.journeyId = journeyId
        other.journeyDepartureLocation = journeyDepartureLocation
        other.journeyArrivalLocation = journeyArrivalLocation
        other.journeyDepartureTime = journeyDepartureTime
        other.journeyArrivalTime = journeyArrivalTime
        super.copyTo(other)
        return other
    }

    override fun getStartLocationName(): String? {
        return journeyDepartureLocation?.name
    }

    override fun getDestinationLocationName(): String? {
        return journeyArrivalLocation?.name
    }

    override val timetableBegin: TalnolorDateTime?
        get() {
        val operationDays = journey.allStops.operationDays
        return if (operationDays.size() != 0) {
            // Only the first operation-days entry is consulted; any further entries are ignored
            // here and in the three getters below.
            operationDays[0].item.from
        } else null
    }

    override val timetableEnd: TalnolorDateTime?
        get() {
        val operationDays = journey.allStops.operationDays
        return if (operationDays.size() != 0) {
            operationDays[0].item.to
        } else null
    }

    override val aboStartDate: TalnolorDateTime?
        get() {
        return journeyDepartureTime
    }

    override val selectableWeekdaysBitfield: String?
        get() {
        val operationDays = journey.allStops.operationDays
        return if (operationDays.size() != 0) {
            operationDays[0].item.bits
        } else null
    }

    override val operationDaysText: String?
        get() {
        val operationDays = journey.allStops.operationDays
        return if (operationDays.size() != 0) {
            operationDays[0].item.description
        } else null
    }
}
