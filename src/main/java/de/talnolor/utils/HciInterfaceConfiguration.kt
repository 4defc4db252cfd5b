package de.talnolor.utils

/**
 * Settings sent with every request to the timetable server (HCI): the interface extension and
 * the polyline encoding.
 */
class HciInterfaceConfiguration(val extension: String?, val polyEnc: String?) {
    /** Whether connection requests ask for the tariff; off unless set. */
    var isTariffRequestAvailable: Boolean = false

    /** Whether connection requests ask for the stop lists of the journeys. */
    var isPasslistRequestAvailable: Boolean = true

    /** Whether connection requests ask for the eco (emission) figures; off unless set. */
    var isEcoRequestAvailable: Boolean = false
}
