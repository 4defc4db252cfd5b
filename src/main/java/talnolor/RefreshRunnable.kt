package talnolor

/**
 * The refresh action of the push center ([action] 14): synchronises the push subscriptions with
 * the server.
 */
class RefreshRunnable(val screen: PushCenterMainScreen, val action: Int) : Runnable {
    override fun run() {
        screen.viewModel.startRequest(screen.requireContext(), true)
    }
}
