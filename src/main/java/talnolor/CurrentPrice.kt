package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Price accrued so far by a running usage, in the smallest unit of currency.
 */
@Serializable
@SerialName("de.talnolor.spf.service.CurrentPrice")
data class CurrentPrice(
    val amount: Int? = null,
    val currency: String? = null
)
