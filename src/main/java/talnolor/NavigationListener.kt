package talnolor

/**
 * Told of the progress along a connection while navigating it; the section actions
 * ([SectionAction]) report to the navigator through it.
 */
interface NavigationListener {
    /** The section being guided reached [event] (its end, or the end of the trip). */
    fun onSectionEvent(event: NavigationEvent) {}
}
