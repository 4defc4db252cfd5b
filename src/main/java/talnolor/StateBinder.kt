package talnolor

/**
 * Binds a state to views; a [Watcher] redraws its views when the state changes.
 */
open class StateBinder {

    abstract class Watcher {
        abstract fun update()
    }
}
