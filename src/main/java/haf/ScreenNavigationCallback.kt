package haf

import talnolor.NavigationUiUpdater

/**
 * Run by the host's screen navigation after the shown screens changed (mode 0): the host's
 * drawer, bars, menus and title follow the new screen.
 */
class ScreenNavigationCallback(val host: ConnectionListScreen, val mode: Int) : Runnable {
    override fun run() {
        NavigationUiUpdater(host).refresh()
    }
}
