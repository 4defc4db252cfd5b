package talnolor

interface TalnolorViewHost {
    val currentView: ViewState
    val state: ViewState
    fun createView(replace: Boolean): TalnolorScreen
    fun showView(view: TalnolorScreen)
    fun updateState(state: ViewState)
    fun setState(state: ViewState)
    fun setOnEvent(event: String?, handler: (ResultActions) -> Unit)
    fun replaceView(view: TalnolorScreen, state: ViewState, index: Int)
    fun insertView(view: TalnolorScreen, index: Int)
    fun clear()
    fun setFlag(key: String?, value: Boolean)
    enum class ViewMode {
        MAIN, DETAILS
    }

    /**
     * Closed set of commands: ShowView carries a screen and Hide carries nothing, so a when over
     * them can be exhaustive.
     */
    sealed class ViewCommand {
        /**
         * toString omits the property name and prints only the wrapped screen.
         */
        data class ShowView(val talnolorView: TalnolorScreen) : ViewCommand() {
            override fun toString(): String = "ShowView($talnolorView)"
        }

        object Hide : ViewCommand() {
            override fun toString(): String = "Hide"
        }
    }
}
