/*
 * Runs the block with a LiveDataScopeImpl bound to the caller's context, then calls onDone.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope

class MaybeRunSuspendLambda(val block: BlockRunner<Any>) {
    suspend fun run(scope: CoroutineScope) {
        val liveDataEmitter = LiveDataScopeImpl(block.liveData, scope.coroutineContext)
        block.block(liveDataEmitter)
        block.onDone()
    }
}
