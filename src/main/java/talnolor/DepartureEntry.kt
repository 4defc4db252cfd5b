package talnolor

import de.talnolor.data.Journey
import de.talnolor.data.Stop

/**
 * One entry of a station table: a journey with its departure or arrival at the station.
 */
interface DepartureEntry : Journey {

    /** The journey's stop at the station, with the times of the board's direction. */
    val stop: Stop

    /** The day the journey runs on; the stop's times count from it. */
    val dateTime: TalnolorDateTime
}
