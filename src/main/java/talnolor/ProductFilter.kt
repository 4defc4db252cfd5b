package talnolor

/**
 * The live map's product filter state is [LiveMapState].
 */
typealias ProductFilter = LiveMapState
