/*
 * Parses a query-style filter string into a parameter map and exposes typed values read from it. A
 * flag is true only when its value is exactly 1, and a null string leaves every field at its
 * default.
 */
package talnolor

import android.net.Uri

data class TariffFilterString(
	val filterString: String?,
) {
	val params: HashMap<String, String> = HashMap()

	init {
		if (filterString != null) {
			val uri = Uri.parse("scheme://?$filterString")
			for (name in uri.queryParameterNames) {
				params[name] = uri.getQueryParameter(name)
			}
		}
	}

	/**
	 * These are declared after the init block, so the map is already filled when they run.
	 */
	val serviceFilter = params["sFltr"]
	val serviceHide = params["sHide"] == "1"
	val zoneFilter = params["zFltr"]
	val zoneHide = params["zHide"] == "1"
	val tariffContext = params["trfCtx"]
	val dateHide = params["dateHide"] == "1"
	val timeShow = params["timeShow"] == "1"
	val dateOffsetMin = readIntParam("dateOffsetMin")
	val dateOffsetMax = readIntParam("dateOffsetMax")
	val start = params["start"] == "1"
	val valid = filterString == null || tariffContext != null

	/**
	 * An absent parameter gives -1, and a non-numeric value makes toInt throw during construction.
	 */
	private fun readIntParam(name: String) = params[name]?.toInt() ?: -1
}
