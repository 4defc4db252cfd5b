package talnolor

/**
 * A home module that reloads its content when it is older than the module allows.
 */
interface RefreshableModule {
    fun refreshIfStale()
}
