package talnolor

/**
 * Hides the area it is run for, e.g. the details area next to a secondary stack.
 */
class NavigationActions : () -> TalnolorViewHost.ViewCommand {
    override fun invoke(): TalnolorViewHost.ViewCommand = TalnolorViewHost.ViewCommand.Hide

    companion object {
        @JvmField
        val INSTANCE = NavigationActions()
    }
}
