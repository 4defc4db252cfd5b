/*
 * Forwards a flow into a mutable shared flow under a SharingStarted policy: at once, after the
 * first subscriber arrives, or as the policy's start and stop commands direct.
 */
package talnolor

private suspend fun <T : Any> sharingLaunchCoroutine(started: SharingStarted, collector: Flow<T>, sharedFlow: MutableSharedFlow<T>, initialValue: T) {
    when (started) {
        SharingStarted.Eagerly -> collector.collect(sharedFlow)
        SharingStarted.Lazily -> {
            // Suspends until at least one subscriber exists, then collects for good.
            sharedFlow.subscriptionCount.await { it > 0 }
            collector.collect(sharedFlow)
        }
        else -> {
            val channel = started.command(sharedFlow.subscriptionCount).distinctUntilChanged()
            // collectLatest cancels a running collection when a new command arrives, which is how
            // STOP ends forwarding. Repeated commands are dropped by distinctUntilChanged.
            channel.collectLatest { command ->
                when (command) {
                    SharingCommand.START -> {
                        collector.collect(sharedFlow)
                    }
                    SharingCommand.STOP_AND_RESET_REPLAY_CACHE -> {
                        // Without a set initial value the replay cache is cleared; otherwise the
                        // initial value is emitted in its place.
                        if (initialValue === NoValueSet) sharedFlow.resetReplayCache() else sharedFlow.tryEmit(initialValue)
                    }
                    else -> {}
                }
            }
        }
    }
}
