/*
 * Lets a handler node bound to a job remove itself: detach() swaps the job's state to
 * JobStates.EMPTY only while that state is still this node, and retries when the state changes
 * under it. The job field must be assigned before detach() or toString() runs, since reading an
 * unset lateinit throws.
 */
package talnolor

abstract class AbstractJob : HandlerNode(), DisposableHandle, ToggleSource {
    override val isEnabled: Boolean
        get() = true

    override val preferences: Preferences?
        get() = null

    lateinit var job: Job

    override fun detach() {
        val currentJob = job
        while (true) {
            val state = currentJob.state
            if (state !is AbstractJob) {
                if (state is ToggleSource && state.preferences != null) {
                    remove()
                }
                return
            }

            if (state !== this) {
                return
            }

            val updater = Job.stateUpdater
            val emptyState = JobStates.EMPTY
            var swapped: Boolean
            while (true) {
                if (updater.compareAndSet(currentJob, state, emptyState)) {
                    swapped = true
                    break
                }
                // If the swap fails but the state is unchanged, the swap is retried; if the state
                // has changed, control goes back to the outer loop to re-read it.
                if (updater.get(currentJob) !== state) {
                    swapped = false
                    break
                }
            }

            if (swapped) {
                return
            }
        }
    }

    override fun toString(): String {
        return javaClass.simpleName + '@' + hexAddress(this) + "[job@" + hexAddress(job) + ']'
    }
}
