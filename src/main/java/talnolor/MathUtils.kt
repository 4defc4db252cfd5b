package talnolor

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder

/**
 * Small shared helpers: numbers, system properties, serializer shortcuts and coroutine delays.
 */
object MathUtils {

    /** The nullable form of [serializer]. */
    @JvmStatic
    fun <T : Any> nullable(serializer: KSerializer<T>): KSerializer<T?> = serializer.nullable

    /** The serializer of String, reached through String's companion. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun stringSerializer(companion: Any?): KSerializer<String> = String.serializer()

    /** [decoder] as a JSON decoder; other formats are refused. */
    @JvmStatic
    fun asJsonDecoder(decoder: Decoder): JsonDecoder = decoder as? JsonDecoder
        ?: throw IllegalStateException("This serializer can be used only with Json format. Expected Decoder to be JsonDecoder, got ${decoder::class}")

    /** [encoder] as a JSON encoder; other formats are refused. */
    @JvmStatic
    fun asJsonEncoder(encoder: Encoder): JsonEncoder = encoder as? JsonEncoder
        ?: throw IllegalStateException("This serializer can be used only with Json format. Expected Encoder to be JsonEncoder, got ${encoder::class}")

    /** The error for a map key whose kind JSON cannot hold as a key. */
    @JvmStatic
    fun invalidKeyKindException(keyDescriptor: SerialDescriptor): SerializationException = SerializationException(
        "Value of type '${keyDescriptor.serialName}' can't be used in JSON as a key in the map. " +
            "It should have either primitive or enum kind, but its kind is '${keyDescriptor.kind}'."
    )

    /**
     * The system property [name] as an int within [minValue]..[maxValue], or [defaultValue] when unset.
     * Bits of [mask] mark the arguments left at their defaults: 4 for [minValue] (1), 8 for [maxValue].
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun systemPropertyInt(name: String, defaultValue: Int, minValue: Int, maxValue: Int, mask: Int, marker: Any?): Int {
        val min = if (mask and 4 != 0) 1 else minValue
        val max = if (mask and 8 != 0) Int.MAX_VALUE else maxValue
        val value = systemProp(name) ?: return defaultValue
        val parsed = value.toIntOrNull() ?: throw IllegalStateException("System property '$name' has unrecognized value '$value'")
        if (parsed !in min..max) {
            throw IllegalStateException("System property '$name' should be in range $min..$max, but is '$parsed'")
        }
        return parsed
    }

    /** The system property [name] as a boolean, or [defaultValue] when unset. */
    @JvmStatic
    fun systemProp(name: String, defaultValue: Boolean): Boolean = systemProp(name)?.toBoolean() ?: defaultValue

    @JvmStatic
    fun systemProp(name: String): String? = try {
        System.getProperty(name)
    } catch (e: SecurityException) {
        null
    }

    /** The [Delay] of [context]'s dispatcher, or the default one. */
    @OptIn(InternalCoroutinesApi::class)
    @JvmStatic
    fun delayOf(context: CoroutineContext): Delay =
        context[ContinuationInterceptor] as? Delay ?: FallbackDelay

    @OptIn(InternalCoroutinesApi::class, DelicateCoroutinesApi::class)
    private object FallbackDelay : Delay {
        override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
            val job = GlobalScope.launch {
                kotlinx.coroutines.delay(timeMillis)
                continuation.resume(Unit)
            }
            continuation.invokeOnCancellation { job.cancel() }
        }
    }

    /** Suspends for [timeMillis] milliseconds. */
    @JvmStatic
    suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)

    /** [value], but at least [minimumValue]. */
    @JvmStatic
    fun coerceAtLeast(value: Double, minimumValue: Long): Double = value.coerceAtLeast(minimumValue.toDouble())

    /** The number as an int. */
    @JvmStatic
    fun toValue(value: Number): Int = value.toInt()

    /** A list holding only [element]. */
    @JvmStatic
    fun <T> wrapInList(element: T): List<T> = listOf(element)
}
