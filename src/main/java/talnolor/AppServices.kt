package talnolor

/**
 * Keeps the app's component ([ContextHolder2]); the application sets it when it starts.
 */
object AppServices {

    @JvmStatic
    var contextHolder: ContextHolder2? = null

    @JvmStatic
    @get:JvmName("currentInstance")
    val instance: ContextHolder2?
        get() = contextHolder

    @JvmStatic
    fun getInstance(): ContextHolder2? = contextHolder
}
