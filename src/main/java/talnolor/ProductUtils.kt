package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable as nullableSerializer

/**
 * Small shared helpers on lists and serializers.
 */
object ProductUtils {

    /** [array] as a fixed-size list backed by it. */
    @JvmStatic
    fun <T> asList(array: Array<out T>): List<T> = array.asList()

    /** An immutable list holding only [element]. */
    @JvmStatic
    fun <T> singletonList(element: T): List<T> = java.util.Collections.singletonList(element)

    /** Whether [journeys] holds at least one journey. */
    @JvmStatic
    fun hasJourneys(journeys: List<*>?): Boolean = !journeys.isNullOrEmpty()

    /** The nullable form of [serializer]. */
    @JvmStatic
    fun <T : Any> nullable(serializer: KSerializer<T>): KSerializer<T?> = serializer.nullableSerializer
}
