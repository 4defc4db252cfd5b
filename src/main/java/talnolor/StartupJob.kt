package talnolor

/**
 * The coroutine that runs the startup tasks of the context.
 */
class StartupJob(val startupContext: StartupContext, val continuation: Any?) {
    suspend fun run() {
        startupContext.executeStartup()
    }
}
