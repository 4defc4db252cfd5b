package talnolor

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Holds the state used for starting a trip search.
 */
@Serializable
@SerialName("de.talnolor.planner.TripPlannerConfiguration")
open class TripPlannerConfiguration(
	/**
	 * The next location, if any
	 */
	open var nextLocation: Int? = null,
	/**
	 * Whether a search should start automatically
	 */
	open var autoStartSearch: Boolean = false,
	open var offline: Boolean = false) {
}
