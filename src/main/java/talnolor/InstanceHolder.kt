package talnolor

/**
 * Access to the app's component ([ContextHolder2]) set by the application.
 */
object InstanceHolder {
    @JvmStatic
    fun getInstance(): ContextHolder2 = AppServices.contextHolder
        ?: throw IllegalStateException("The application has not set up its component")
}
