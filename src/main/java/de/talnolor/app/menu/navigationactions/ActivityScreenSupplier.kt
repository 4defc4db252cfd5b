/*
 * Supplies a view command that shows a new event map screen built for the held activity, each time
 * it is invoked.
 */
package de.talnolor.app.menu.navigationactions

import talnolor.EventMapScreen
import talnolor.TalnolorViewHost
import talnolor.HostActivity
import talnolor.Producer

class ActivityScreenSupplier(private val activity: HostActivity) : Producer<TalnolorViewHost.ViewCommand> {
    override fun invoke(): TalnolorViewHost.ViewCommand {
        return TalnolorViewHost.ViewCommand.Show(EventMapScreen.newInstance(activity))
    }
}
