package talnolor

import kotlin.jvm.internal.Lambda

internal object ConfigLambda : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Each call reads JsonArraySerializer.descriptor again rather than a captured copy.
     */
    override fun invoke(): Any? = JsonArraySerializer.descriptor
}
