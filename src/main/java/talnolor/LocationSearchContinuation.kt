package talnolor

/**
 * Suspending block that runs a location search on the repository.
 */
class LocationSearchContinuation(
    val repository: LocationRepository,
    val opts: Array<SearchRequestOptions>
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        // The options are spread as varargs, so an empty array calls search with no parameters.
        return repository.search(*opts)
    }

}
