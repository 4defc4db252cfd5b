package talnolor

/**
 * @property connection The connection of this intent.
 * @property errorMessage Optional error message.
 * @property refresh Refreshes this connection.
 */
data class ConnectionIntent(
    val connection: Connection,
    val errorMessage: String?,
    val refresh: suspend (ConnectionIntent) -> Unit
)
