package talnolor

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Builds the JSON parser of the HCI interface: Gson with the registered adapters (each also covers
 * subclasses of its type), the HTML escaping and null settings, and the version filter.
 */
class HciParserBuilder {
    private val adapters = LinkedHashMap<Class<*>, Any>()

    var escapeHtml = true
    var serializeNulls = true
    var versionFilter = HciVersionFilter()

    fun registerAdapter(type: Class<*>, adapter: Any): HciParserBuilder {
        adapters[type] = adapter
        return this
    }

    fun create(): Gson {
        val builder = GsonBuilder()
        for ((type, adapter) in adapters) {
            builder.registerTypeHierarchyAdapter(type, adapter)
        }
        if (!escapeHtml) builder.disableHtmlEscaping()
        if (serializeNulls) builder.serializeNulls()
        versionFilter.version?.let { builder.setVersion(it) }
        builder.setExclusionStrategies(versionFilter)
        return builder.create()
    }
}

/**
 * Which interface version and extension the parser writes and reads: fields marked with
 * [HciExtension] are only kept for the configured extension.
 */
class HciVersionFilter : ExclusionStrategy, Cloneable {
    var version: Double? = null
    var extension: String? = null

    override fun shouldSkipField(f: FieldAttributes): Boolean {
        val ext = f.getAnnotation(HciExtension::class.java) ?: return false
        return ext.value != extension
    }

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false

    public override fun clone(): HciVersionFilter = super.clone() as HciVersionFilter
}

/** Marks a field that only belongs to the named interface extension. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class HciExtension(val value: String)
