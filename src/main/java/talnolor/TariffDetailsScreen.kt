package talnolor

/**
 * Screen of a tariff's details; [infoState] holds the info message shown on it.
 */
open class TariffDetailsScreen : TalnolorScreen() {

    var infoState: InfoState? = null

    /** The info message and whether it is also shown as a toast. */
    abstract class InfoState {
        var message: String? = null
        var isToastEnabled = false

        /** Shows [message] in the screen's views. */
        abstract fun update()
    }
}
