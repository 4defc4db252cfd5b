/*
 * Empty, open, serializable base type that specific offer property classes can extend.
 */
package talnolor

import kotlinx.serialization.Serializable

@Serializable
open class OfferProperties
