package talnolor

/**
 * Reads ValueHolder.value on every call, so callers get the current value.
 */
object ValueSupplier : () -> Any? {
	override fun invoke(): Any? = ValueHolder.value
}
