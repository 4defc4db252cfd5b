package talnolor

/**
 * Another name of [NavigationAction], the navigation stack that the host shows.
 */
typealias NavigationItem = NavigationAction
