package talnolor

import de.talnolor.utils.logger.RequestFileLogger
import java.io.File

/**
 * Deletes what earlier runs left in the cache directories: the temporary font files and the
 * request logs copied for sharing. The HTTP response cache stays.
 */
class CacheCleanupTask(scheduler: TaskScheduler?) : BaseTask(StartupTaskType.NORMAL, null) {

    override fun run() {
        val context = activity?.applicationContext
        if (context != null) {
            context.cacheDir?.listFiles()
                ?.filter { it.isFile && it.name.startsWith(".font") }
                ?.forEach { it.delete() }
            context.externalCacheDir?.let {
                File(it, RequestFileLogger.LOGS_CACHE_DIR_NAME).deleteRecursively()
            }
        }
        submit()
    }
}
