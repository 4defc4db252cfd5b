package talnolor

/**
 * The files of this package name a section of a connection under this name too.
 */
typealias LocationItem = ConnectionSection
