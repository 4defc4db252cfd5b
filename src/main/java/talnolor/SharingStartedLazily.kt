/*
 * A sharing strategy that starts the upstream once the first subscriber appears and never sends a
 * stop.
 */
package talnolor

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow

public class SharingStartedLazily : SharingStarted {

    public override fun command(subscriptionCount: StateFlow<Int>): Flow<SharingCommand> = flow {
        // A fresh flag is created for each collection of the command flow and shared with the
        // emitter.
        val started = Ref.BooleanRef()
        subscriptionCount.collect(StartedLazilyEmitter<Int>(started, this))
    }

    override fun toString(): String {
        return "SharingStarted.Lazily"
    }
}
