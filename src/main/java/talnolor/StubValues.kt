/*
 * Supplies placeholder stop and section objects whose getters all return constants and that hold
 * no fields of their own. One anonymous Stop instance is shared: both StubSection objects return
 * it as their departure stop and as their arrival stop. A caller comparing stops by identity
 * therefore finds them all the same object.
 */
package talnolor

import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.Location
import de.talnolor.data.Platform
import de.talnolor.data.Stop
import de.talnolor.data.TalnolorDataTypes

/**
 * The fixed values of [StubConnection]: one stop that its departure and arrival share, and its two
 * sections from that stop to itself. Like the connection, they carry no data: times are -1 (not
 * given), everything else is null, zero or false.
 */
object StubValues {

    /**
     * Created once, when StubValues is first accessed and before the two sections. Every section
     * getter then returns it by reference.
     */
    @JvmField
    val stop: Stop = object : Stop {
        override fun getLocation(): Location? = null
        override fun getArrivalTime() = -1
        override fun getDepartureTime() = -1
        override fun getRtArrivalTime() = -1
        override fun getRtDepartureTime() = -1
        override fun getArrivalTimeZoneOffset() = 0
        override fun getDepartureTimeZoneOffset() = 0
        override fun getArrivalDelayColor() = 0
        override fun getDepartureDelayColor() = 0
        override fun getArrivalPlatform(): Platform? = null
        override fun getDeparturePlatform(): Platform? = null
        override fun hasArrivalPlatformChange() = false
        override fun hasDeparturePlatformChange() = false
        override fun hasArrivalApproxDelay() = false
        override fun hasDepartureApproxDelay() = false
        override fun isArrivalCanceled() = false
        override fun isDepartureCanceled() = false
        override fun isArrivalHideTime() = false
        override fun isDepartureHideTime() = false
        override fun isAdditionalStop() = false
        override fun getIndoorStart(): Location? = null
        override fun getIndoorTarget(): Location? = null
        override fun getAttributes(): JourneyPropertyList<JourneyAttribute>? = null
        override fun getMessageCount() = 0
        // The pos argument is ignored. With a message count of 0, a caller looping from 0 to
        // getMessageCount() never reaches this call.
        override fun getMessage(pos: Int): Message? = null
    }

    /**
     * firstLocation and secondLocation are distinct StubSection instances. They differ by identity
     * although every getter gives the same answer.
     */
    @JvmField
    val firstLocation: ConnectionSection = StubSection()

    @JvmField
    val secondLocation: ConnectionSection = StubSection()

    /** A section from [stop] to itself. */
    private class StubSection : ConnectionSection {
        override fun getName(): String? = null
        // The shared stop is read at call time, so a section's departure and arrival are the very
        // same object.
        override fun getDepartureStop(): Stop = stop
        override fun getArrivalStop(): Stop = stop
        // A duration and distance of 0 match a section that starts and ends at one stop.
        override fun getDuration() = 0
        override fun getDistance() = 0
        override fun getIcon(): StyledProductIcon? = null
        override fun isSubscribable() = false
        override fun getAttributes(): JourneyPropertyList<JourneyAttribute>? = null
        override fun getChangeRating(): TalnolorDataTypes.ChangeRating? = null
        override fun getOverviewStyle(): DrawStyle? = null
        override fun getDetailStyle(): DrawStyle? = null
        override fun getMessageCount() = 0
        override fun getMessage(pos: Int): Message? = null
    }
}
