package talnolor

import java.io.Serializable

/**
 * Where a location search delivers its result: the request key the opener listens on, and data
 * the opener passes through (returned as LocationSearch.ResultId when it is a number).
 */
data class LocationSearchResult(val requestKey: String, val data: Serializable?) : Serializable
