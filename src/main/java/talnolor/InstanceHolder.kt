package talnolor

/**
 * Access to the app's component ([AppComponent]) set by the application.
 */
object InstanceHolder {
    @JvmStatic
    fun getInstance(): AppComponent = AppServices.contextHolder
        ?: throw IllegalStateException("The application has not set up its component")
}
