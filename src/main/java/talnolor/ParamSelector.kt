package talnolor

/**
 * Lets the user choose the value of a request parameter (e.g. the stay at a via).
 */
interface ParamSelector {
    /** Told the chosen value. */
    fun interface ParamChangedListener {
        fun onParamChanged(value: Int)
    }
}
