/*
 * Callback that pairs each reported summary and number with a fixed origin and queues the pair.
 */
package talnolor

import java.util.PriorityQueue

class QueueAddingLambda(
    private val queue: PriorityQueue<EndpointPair>,
    private val origin: LocationListSummary
) : (LocationListSummary, Int) -> Unit {
    override fun invoke(p: LocationListSummary, intValue: Int) {
        queue.add(EndpointPair(origin, p, intValue))
    }
}
