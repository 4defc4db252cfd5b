package de.talnolor.utils

/**
 * How the app authenticates at the timetable server (HCI): the type (AID) and the access id.
 */
class HciInterfaceAuthentication(val type: String, val aid: String?)
