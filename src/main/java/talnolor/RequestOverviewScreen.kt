package talnolor

/**
 * A request screen whose header and options overview show the current request params; both are
 * redrawn when the params change.
 */
abstract class RequestOverviewScreen : TalnolorScreen() {

    abstract val headerView: Header

    /** Absent when the screen shows no options. */
    var optionsController: OptionsController? = null

    interface Header {
        fun refresh()
    }

    interface OptionsView {
        fun update()
    }

    class OptionsController(val optionsView: OptionsView)
}
