package talnolor

/**
 * Response holding a single required, non-null operation id.
 */
@Serializable2
internal data class OperationIdResponseDto(val operationId: String)
