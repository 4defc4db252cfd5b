package talnolor

/**
 * The files of this package name the parameters of a station table request under these names
 * too.
 */
typealias StationTableRequestParams = StationTableParams

typealias StationTableRequest = StationTableParams

typealias TableRequestParams = StationTableParams
