package talnolor

/**
 * An event carrying a status for a [StatusScreen]; [content] holds its value.
 */
class StatusEvent<T>(val content: Content<T>) {
    class Content<T>(val value: T)
}
