package talnolor

/**
 * Sets the title of a screen from a string resource once it has a context.
 */
class SetTitleRunnable(val screen: TalnolorScreen, val titleResId: Int) : Runnable {
    override fun run() {
        screen.setTitle(screen.requireContext().getString(titleResId))
    }
}
