package de.talnolor.utils

/**
 * Settings sent with every request to the timetable server (HCI): the interface extension and
 * the polyline encoding.
 */
class HciInterfaceConfiguration(val extension: String?, val polyEnc: String?)
