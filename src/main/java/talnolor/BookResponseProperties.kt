/*
 * Empty open serializable base type registered under a fixed serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.BookResponseProperties")
open class BookResponseProperties
