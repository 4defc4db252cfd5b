package talnolor

/**
 * The files of this package name the parameters of a station table request under these names
 * too.
 */
typealias StationTableRequestParams = JourneyDetails2

typealias StationTableRequest = JourneyDetails2

typealias TableRequestParams = JourneyDetails2
