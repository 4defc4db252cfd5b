package talnolor

import de.talnolor.data.Location
import de.talnolor.hci.model.HCIResult

/**
 * Turns the result of the one-field search (a location match, see [TalnolorRequestBuilder]) into
 * the requests it stands for, at most [maxItems], in the order of the matches: a station
 * (location type 1) gives its departure board request ([StationTableParams], now), any other
 * location a connection request ([RequestParams]) to it.
 */
class OneFieldSearchResultParser(private val maxItems: Int) {

    fun parseItems(result: HCIResult?): List<AbstractRequestParams> =
        LocationConverter().convertResultLocations(result, false)
            .take(maxItems)
            .map { location ->
                if (location.type == Location.TYP_STATION) StationTableParams(location, null, true)
                else RequestParams(null, location, null)
            }
}
