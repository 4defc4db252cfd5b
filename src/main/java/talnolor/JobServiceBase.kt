package talnolor

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService

/**
 * Base of the services that run enqueued work one intent after the other in the background
 * (AndroidX's JobIntentService). Work is handed in through an enqueuer for the service's
 * component and job id.
 */
abstract class JobServiceBase : JobIntentService() {

    /**
     * Enqueues work for one service component under its job id.
     */
    class JobWorkEnqueuer(private val context: Context, private val component: ComponentName) {
        private var jobId = 0
        private var hasJobId = false

        /**
         * Sets the job id on first use; a later call must give the same id.
         */
        fun ensureJobId(jobId: Int) {
            if (!hasJobId) {
                hasJobId = true
                this.jobId = jobId
            } else if (this.jobId != jobId) {
                throw IllegalArgumentException("Given job ID $jobId is different than previous ${this.jobId}")
            }
        }

        fun enqueue(work: Intent) {
            enqueueWork(context, component, jobId, work)
        }
    }

    companion object {
        /** Guards the enqueuers. */
        @JvmField
        val lock = Any()

        private val enqueuers = HashMap<ComponentName, JobWorkEnqueuer>()

        /**
         * The enqueuer of the component, created on first use. With hasJobId its job id is set to
         * jobId.
         */
        @JvmStatic
        fun enqueueWork(context: Context, component: ComponentName, hasJobId: Boolean, jobId: Int): JobWorkEnqueuer {
            synchronized(lock) {
                val enqueuer = enqueuers.getOrPut(component) { JobWorkEnqueuer(context.applicationContext ?: context, component) }
                if (hasJobId) {
                    enqueuer.ensureJobId(jobId)
                }
                return enqueuer
            }
        }
    }
}
