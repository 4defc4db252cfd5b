package talnolor

interface TalnolorViewHost {
    val currentView: NavigationAction?
    val state: NavigationAction?
    fun createView(replace: Boolean): TalnolorScreen?
    fun showView(view: TalnolorScreen)
    fun updateState(state: NavigationAction)
    fun setState(state: NavigationAction)
    fun setOnEvent(event: String?, handler: (ResultActions) -> Unit)
    fun replaceView(view: TalnolorScreen, state: NavigationAction?, index: Int)
    fun insertView(view: TalnolorScreen, index: Int)
    fun clear()
    fun setFlag(key: String?, value: Boolean)
    enum class ViewMode {
        MAIN, DETAILS
    }

    /**
     * Closed set of commands: Show carries a screen and Hide carries nothing, so a when over
     * them can be exhaustive.
     */
    sealed class ViewCommand {
        /**
         * toString omits the property name and prints only the wrapped screen.
         */
        data class Show(val view: TalnolorScreen) : ViewCommand() {
            override fun toString(): String = "Show($view)"
        }

        object Hide : ViewCommand() {
            override fun toString(): String = "Hide"
        }
    }
}
