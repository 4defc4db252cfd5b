package talnolor

/**
 * The request of a location search: the version of the location repositories names
 * SearchRequestOptions so.
 */
typealias LocationRequestParams = SearchRequestOptions
