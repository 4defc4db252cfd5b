package talnolor

/**
 * The host activity's base, [haf.ConnectionListScreen], under the name the files of this package
 * use.
 */
typealias ConnectionListScreen = haf.ConnectionListScreen
