package talnolor

/**
 * The screen with the details of one journey (its stops, map and actions), called
 * StopDetailFragment in parts of the code.
 */
typealias StopDetailFragment = JourneyDetailsScreen
