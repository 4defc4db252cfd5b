/*
 * Runs an RSS refresh as a startup task. On the main thread it observes the repository's public
 * events under the key AutoDisplayRss until a finished update arrives, passing them to
 * RssEventHandler.
 */
package talnolor

import androidx.lifecycle.lifecycleScope
import de.talnolor.utils.livedata.observeEventUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RssSyncTask : StartupTask(StartupTaskType.RSS_SYNC) {

    override suspend fun run(ref: DialogActivityRef) {
        val rssRepo = RssRepository.instance

        withContext(Dispatchers.Main) {
            rssRepo.publicEvents.observeEventUntil(
                ref, "AutoDisplayRss",
                { obj -> obj is RssUpdateState.RssUpdateFinished },
                RssEventHandler(rssRepo, ref, this@RssSyncTask, 0)
            )
        }

        // The refresh is launched in the ref's lifecycle scope, so run returns without waiting for
        // it to finish.
        ref.lifecycleScope.launch {
            rssRepo.refreshRss(ref)
        }
    }
}
