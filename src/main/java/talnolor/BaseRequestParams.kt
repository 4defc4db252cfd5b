package talnolor

/**
 * The files of this package name the base of request parameters under this name too.
 */
typealias BaseRequestParams = AbstractRequestParams
