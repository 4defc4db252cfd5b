package haf

/**
 * A loading task whose result the host still waits for.
 */
interface PendingLoader
