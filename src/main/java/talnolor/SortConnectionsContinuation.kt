/*
 * Wraps a sortedBy call as a two-argument suspend lambda. create and invoke each build a fresh
 * instance that holds the connection group, and the result is that group sorted by the captured
 * sortType.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes

@DebugMetadata(c = "de.talnolor.data.request.connection.SingleSourceConnectionRepository\$sort\$1\$1", f = "SingleSourceConnectionRepository.kt", l = [], m = "invokeSuspend")
class SortConnectionsContinuation(
    val sortType: TalnolorDataTypes.ConnectionSortType,
    continuation: Continuation<*>?,
) : SuspendLambda(2, continuation) {
    var connectionGroup: Any? = null

    /**
     * Never suspends, so it returns the sorted list directly; connectionGroup must be set before
     * this runs.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val sorted = (connectionGroup as ConnectionList).sortedBy(sortType)
        return sorted
    }

    override fun invoke(connectionGroup: Any?, continuation: Any?): Any? {
        val group = connectionGroup as ConnectionList
        val lambda = SortConnectionsContinuation(sortType, continuation as Continuation<*>?)
        lambda.connectionGroup = group
        // invoke sorts at once instead of calling invokeSuspend, which gives the same result.
        val sorted = (lambda.connectionGroup as ConnectionList).sortedBy(sortType)
        return sorted
    }

    override fun create(connectionGroup: Any?, continuation: Continuation<*>?): Continuation<Unit> {
        val lambda = SortConnectionsContinuation(sortType, continuation)
        lambda.connectionGroup = connectionGroup
        return lambda as Continuation<Unit>
    }
}
