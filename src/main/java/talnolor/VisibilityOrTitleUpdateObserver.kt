/*
 * Ignores the changed value and runs update; kind 0 expects a Boolean and any other kind a String,
 * or ClassCastException is thrown first.
 */
package talnolor

internal class VisibilityOrTitleUpdateObserver(private val update: Producer<*>, private val kind: Int) :
    ValueChangedListener<Any?> {
    override fun onChanged(o: Any?) {
        when (kind) {
            0 -> {
                val ignoredVisibility = o as Boolean?
                update.invoke()
            }
            else -> {
                val ignoredTitle = o as String?
                update.invoke()
            }
        }
    }
}
