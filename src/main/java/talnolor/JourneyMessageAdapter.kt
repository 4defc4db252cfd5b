package talnolor

/**
 * The adapter that shows the messages of an item (a journey, a tariff info box ...) as views of a
 * message list, under the name the journey and tariff views use.
 */
typealias JourneyMessageAdapter<T> = ViewListAdapter<T>
