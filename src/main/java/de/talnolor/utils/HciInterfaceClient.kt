package de.talnolor.utils

/**
 * The app as client of the timetable server (HCI): its id, type (AND), version and name.
 */
class HciInterfaceClient(val id: String?, val type: String, val version: Int, val name: String?)
