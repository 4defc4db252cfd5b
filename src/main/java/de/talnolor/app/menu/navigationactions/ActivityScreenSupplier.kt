package de.talnolor.app.menu.navigationactions

import talnolor.EventMapScreen
import talnolor.TalnolorViewHost
import talnolor.HostActivity
import talnolor.Producer

/**
 * Holds the activity so each invoke can build a new event map screen.
 */
class ActivityScreenSupplier(private val activity: HostActivity) : Producer<Any> {
    override fun invoke(): Any {
        return TalnolorViewHost.ViewCommand.Show(EventMapScreen.Factory.create(activity))
    }
}
