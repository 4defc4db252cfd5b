package talnolor

import java.io.Serializable

/**
 * One event (message) of a push subscription, as listed in the push center.
 */
data class AboEvent(val aboId: String?, val title: String?, val text: String?) : Serializable
