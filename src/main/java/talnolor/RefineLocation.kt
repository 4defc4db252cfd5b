package talnolor

import de.talnolor.data.Location

/**
 * Opens the location search with the name of [location] typed in, so the user picks the exact
 * location it stands for; the choice goes to [result]'s request key. [flags] are passed on as
 * the search's result id when not [LocationSearchFragment.NO_FLAGS].
 */
fun refineLocation(viewHost: TalnolorViewHost, location: Location, result: LocationSearchResult, flags: Int) {
    val config = LocationSearchConfiguration()
    config.initialInput = location.name
    val search = LocationSearchFragment()
    search.putLocationSearchArgs(config, result.requestKey, if (flags != LocationSearchFragment.NO_FLAGS) flags else result.data)
    viewHost.insertView(search, 7)
}
