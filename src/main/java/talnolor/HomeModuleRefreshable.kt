package talnolor

/**
 * A home module whose content can be loaded again: refresh reloads it now, refreshIfDue only when
 * the module's own refresh interval has passed.
 */
interface HomeModuleRefreshable : Refreshable {
    fun refreshIfDue() {}
}

/**
 * The home screen's name for modules it refreshes every minute.
 */
typealias RefreshableView = Refreshable
