package talnolor

/** Holds the current journey's entry, null when no journey is current. */
class JourneyHolder(val journey: HistoryEntry<Connection>?)
