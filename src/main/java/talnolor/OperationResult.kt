package talnolor

/**
 * Outcome of a usage operation (START_USAGE, END_USAGE, CANCEL, UNLOCK_VEHICLE ...): the operation
 * name, whether the call succeeded, and the exception when it failed.
 */
data class OperationResult(
    val operation: String?,
    val success: Boolean,
    val error: Throwable? = null
)
