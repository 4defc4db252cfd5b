package talnolor

/**
 * Fills a new layer of the screen navigation: the screen goes into the main area (mode 0).
 */
class ScreenProvider(val screen: TalnolorScreen, val mode: Int) : (ResultActions) -> Unit {
    override fun invoke(actions: ResultActions) {
        actions.runIfMain { TalnolorViewHost.ViewCommand.Show(screen) }
    }
}
