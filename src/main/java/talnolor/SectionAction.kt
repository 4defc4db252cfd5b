package talnolor

/**
 * Guides one section of a connection while navigating it (e.g. tells when to get off).
 */
interface SectionAction {
    /** Whether the section may be passed over without guidance. */
    val isSkippable: Boolean

    /** Whether the section is only shown, not announced. */
    val isSecondary: Boolean

    /**
     * Prepares the guidance of [section] and reports its progress to [listener]; [nextCalendar]
     * is when the following section starts, null for the last one. False when the section can't
     * be guided.
     */
    fun prepareFor(section: LocationItem, listener: NavigationListener, nextCalendar: TalnolorDateTime?): Boolean

    /** Stops the guidance prepared last. */
    fun reset()
}
