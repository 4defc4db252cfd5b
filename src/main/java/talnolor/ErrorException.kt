package talnolor

/**
 * Only the message is passed on, so the code cannot be read back later.
 */
class ErrorException(
    message: String,
    // does not affect the created exception
    code: Int
) : Exception(message)
