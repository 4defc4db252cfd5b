/*
 * Formats an entry as "key = value"; null input throws NullPointerException, a non-InfoEntry
 * ClassCastException.
 */
package talnolor

import java.util.Objects

internal object EntryNodeLabelFormatter : Function1<Any?, String> {
    override fun invoke(it: Any?): String {
        val entry = Objects.requireNonNull(it, "null cannot be cast to non-null type de.talnolor.app.debug.EntryNode") as Any
        val node = entry as InfoEntry
        return node.key + " = " + node.value
    }
}
