package talnolor

/**
 * Keeps the app's component ([AppComponent]); the application sets it when it starts.
 */
object AppServices {

    @JvmStatic
    var contextHolder: AppComponent? = null

    @JvmStatic
    @get:JvmName("currentInstance")
    val instance: AppComponent?
        get() = contextHolder

    @JvmStatic
    fun getInstance(): AppComponent? = contextHolder
}
