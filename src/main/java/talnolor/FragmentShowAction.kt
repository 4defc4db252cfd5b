package talnolor

/**
 * Shows the given screen in the area it is run for.
 */
class FragmentShowAction(val fragment: TalnolorScreen) : () -> TalnolorViewHost.ViewCommand {
    override fun invoke(): TalnolorViewHost.ViewCommand = TalnolorViewHost.ViewCommand.Show(fragment)
}
