package de.talnolor.tracking.data

import java.io.Serializable

/** A named parameter of a tracking entry, e.g. one sent from the watch. */
class TrackingParam(val name: String, val value: String?) : Serializable
