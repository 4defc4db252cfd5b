/*
 * Mutable map entry that keeps its value in a private field. It equals any Map.Entry with an equal
 * key and value, and setValue returns the value it has just stored.
 */
package talnolor

class KeyValueEntry<Key, Value>(
	override val key: Key,
	value: Value,
) : MutableMap.MutableEntry<Key, Value> {
	private var currentValue: Value = value

	override val value: Value
		get() = currentValue

	// Returns the new value, not the previous one
	override fun setValue(newValue: Value): Value {
		currentValue = newValue
		return newValue
	}

	override fun equals(other: Any?): Boolean {
		return other != null && other is Map.Entry<*, *> && other.key == key && other.value == value
	}

	override fun hashCode(): Int {
		// Key and value must be non-null here, or the !! operators throw.
		return 0x20f + key!!.hashCode() + value!!.hashCode()
	}

	override fun toString(): String {
		return "$key=$value"
	}
}
