/*
 * Supplies a command that shows a new event overview screen on every invoke; the singleton keeps
 * no state between calls.
 */
package de.talnolor.app.menu.navigationactions

import talnolor.EventOverviewScreen
import talnolor.TalnolorViewHost
import talnolor.Producer

object DefaultScreenSupplier : Producer<TalnolorViewHost.ViewCommand> {

    override fun invoke(): TalnolorViewHost.ViewCommand {
        return TalnolorViewHost.ViewCommand.Show(EventOverviewScreen())
    }

}
