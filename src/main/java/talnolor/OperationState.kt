package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Processing state of a usage operation: NEW while the provider has not answered yet, then
 * ACCEPTED or FAILED.
 */
@Serializable
@SerialName("de.talnolor.spf.service.OperationState")
enum class OperationState {
    NEW,
    ACCEPTED,
    FAILED
}
