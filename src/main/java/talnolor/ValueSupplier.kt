package talnolor

import kotlinx.serialization.json.JsonNull

/**
 * Supplies the JsonNull descriptor on every call, for JsonElementSerializer's lazy "JsonNull" element.
 */
object ValueSupplier : () -> Any? {
	override fun invoke(): Any? = JsonNull.serializer().descriptor
}
