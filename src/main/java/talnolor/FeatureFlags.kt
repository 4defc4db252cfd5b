package talnolor

/**
 * The optional features of the app and the services that provide them, looked up by their type.
 * Features are numbered: 2 is the ticket list ([TicketListNavigator]), 3 the ticketing library
 * (de.talnolor.ticketing.TicketEosConnector). A feature is enabled when its service is present.
 */
object FeatureFlags {

    private val services: MutableMap<Class<*>, Any> = HashMap()

    private val featureTypes: Map<Int, String> = mapOf(
        2 to "talnolor.TicketListNavigator",
        3 to "de.talnolor.ticketing.TicketEosConnector"
    )

    @JvmStatic
    fun isEnabled(feature: Int): Boolean {
        val typeName = featureTypes[feature] ?: return false
        return synchronized(services) { services.keys.any { it.name == typeName } }
    }

    @JvmStatic
    fun isAvailable(feature: Int): Boolean = isEnabled(feature)

    /**
     * The service of the given type, or null when the app has none.
     */
    @JvmStatic
    fun <T> getService(type: Class<T>): T? = synchronized(services) { type.cast(services[type]) }

    @JvmStatic
    fun <T> getFeature(type: Class<T>): T? = getService(type)

    @JvmStatic
    fun <T> getComponent(type: Class<T>): T? = getService(type)

    @JvmStatic
    fun <T> get(type: Class<T>): T? = getService(type)
}
