package talnolor

/**
 * Holds observers bound to screens and drops those whose screen no longer lives.
 */
interface LivingObserversCleaner {
    fun removeDeadListeners(livingObservers: Collection<TalnolorScreen>)
}
