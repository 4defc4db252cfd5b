package talnolor

/**
 * Calls [update] whenever the observed value changes.
 */
class AnyValueUpdateObserver(val update: () -> Unit, val kind: Int) : ValueChangedListener<Any?> {
    /**
     * Both branches call update; the changed value is ignored.
     */
    override fun onChanged(o: Any?) {
        if (kind != 0) {
            update()
        } else {
            update()
        }
    }
}
