/*
 * A kotlinx-serializable description of one parameter of an order item offer. Every field is
 * nullable and defaults to null, so missing keys decode to null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.OrderItemOfferParameterDto")
data class OrderItemOfferParameterDto(
    val key: String? = null,
    val name: String? = null,
    val description: String? = null,
    val type: String? = null,
    val defaultValue: String? = null,
)
