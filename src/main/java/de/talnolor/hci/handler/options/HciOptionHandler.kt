package de.talnolor.hci.handler.options

/**
 * Turns one option of a connection request (e.g. "baim") into the settings of the HCI request;
 * the request builders get them keyed by option name.
 */
interface HciOptionHandler {
    /** Whether [params] turn this option on. */
    fun isSet(params: talnolor.AbstractRequestParams): Boolean
}
