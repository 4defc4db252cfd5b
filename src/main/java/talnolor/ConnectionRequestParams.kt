package talnolor

/**
 * The files of this package name the connection request parameters under this name too.
 */
typealias ConnectionRequestParams = RequestParams
