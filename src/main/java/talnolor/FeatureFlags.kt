package talnolor

import de.talnolor.android.R
import de.talnolor.utils.tryGetClass
import de.talnolor.utils.tryGetValue

/**
 * The optional features of the app and the services that provide them, looked up by their type.
 * Features are numbered: 2 is the ticket list ([TicketListNavigator]), 3 the ticketing library
 * (de.talnolor.ticketing.TicketEosConnector). A feature is enabled when its service is present:
 * the services are the classes named by string resources haf_class_name_feature_*, as for the
 * application's other plug-ins, each found under the interfaces it implements.
 */
object FeatureFlags {

    private val services: MutableMap<Class<*>, Any> by lazy {
        val found = HashMap<Class<*>, Any>()
        val context = AppContextHolder.context
        if (context != null) {
            R.string::class.java.fields
                .filter { it.name.startsWith("haf_class_name_feature_") }
                .mapNotNull { stringRes -> context.getString((stringRes.tryGetValue(null) ?: 0) as Int).tryGetClass() }
                .forEach { clazz ->
                    val service = clazz.newInstance()
                    clazz.interfaces.forEach { found[it] = service }
                }
        }
        found
    }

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
