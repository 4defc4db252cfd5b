/*
 * Starts entitlement synchronization in a coroutine on the activity's lifecycle scope, so run
 * returns without waiting for it to finish.
 */
package talnolor

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class EntitlementSynchronizationTask : StartupTask(StartupTaskType.NORMAL) {
    override suspend fun run(activity: DialogActivityRef) {
        activity.lifecycleScope.launch {
            EntitlementSynchronizer(activity.applicationContext).synchronize()
        }
    }
}
