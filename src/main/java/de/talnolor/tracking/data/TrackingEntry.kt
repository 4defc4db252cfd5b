package de.talnolor.tracking.data

import java.io.Serializable

/** A tracked screen or event with its parameters, e.g. as sent from the watch to the phone. */
class TrackingEntry(val name: String, val params: List<TrackingParam>) : Serializable
