package talnolor

/**
 * A screen of the app; subclasses note in [attached] when they were attached to their host.
 */
open class BaseScreen : TalnolorScreen() {

    /** Set by a screen once it was attached to its activity. */
    @JvmField
    var attached: Boolean = false
}
