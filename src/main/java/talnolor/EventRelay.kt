package talnolor

/**
 * Passes changes of a source on to its [RelayValue]s.
 */
open class EventRelay {

    /** A value that is brought up to date whenever its source changes. */
    abstract class RelayValue {
        abstract fun update()
    }
}
