/*
 * Serves as a two-argument callback that adds an EndpointPair of the fixed target, the given
 * summary and the int to the shared queue.
 */
package talnolor

import java.util.PriorityQueue

internal class PriorityQueueAdder constructor(
        private val queue: PriorityQueue<EndpointPair>,
        private val target: LocationListSummary
) : Function2<LocationListSummary, Int, Unit> {
    override fun invoke(p: LocationListSummary, intValue: Int) {
        queue.add(EndpointPair(target, p, intValue))
    }
}
