/*
 * Acts as a fold step over the coroutine context of an emission, comparing each element with the
 * collector's own context under the same key. For the Job element it walks past scope coroutines
 * to find the owning job and throws if that is not the collector's job. Any other differing
 * element poisons the result with Int.MIN_VALUE. Matching elements add one each.
 */
package talnolor

internal class ContextCheckFold(
    private val collector: SafeCollector<*>
) : (Int, CoroutineContext.Element) -> Int {
    override fun invoke(count: Int, element: CoroutineContext.Element): Int {
        val key = element.key
        // Null when the collector's context has no element under this key.
        val collectElement = collector.collectContext[key]
        // Check that flow context was not changed
        return if (key === Job.Key) {
            val collectorJob = collectElement as Job?
            val current = element as Job?
            val originJob = checkOwnership(originalContextJob = current, collectorJob = collectorJob)
            if (originJob !== collectorJob) {
                error(
                    "Flow invariant is violated:\n" +
                        "\t\tEmission from another coroutine is detected.\n" +
                        "\t\tChild of $originJob, expected child of $collectorJob.\n" +
                        "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                        "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                )
            }
            // When the collector has no job, the check above only passes if the emitting side also
            // resolves to null, and the count is left unchanged.
            if (collectorJob == null) count else count + 1
        } else {
            // Once a mismatch sets Int.MIN_VALUE, later matches add 1 each, so the result stays
            // hugely negative: MIN_VALUE + 3 is still below zero.
            if (element !== collectElement) Int.MIN_VALUE else count + 1
        }
    }

    /*
     * Walks up the parents of scope coroutines until [collectorJob] or a job
     * that is not a scope coroutine is reached
     */
    private tailrec fun checkOwnership(originalContextJob: Job?, collectorJob: Job?): Job? {
        when {
            originalContextJob === null -> return null
            originalContextJob === collectorJob -> return originalContextJob
            // A scope coroutine is skipped in favour of its parent, so a scope nested in the
            // collector's job resolves to that job.
            originalContextJob is ScopeCoroutine<*> -> return checkOwnership(
                originalContextJob.parentHandle?.parent, collectorJob
            )
            else -> return originalContextJob
        }
    }
}
