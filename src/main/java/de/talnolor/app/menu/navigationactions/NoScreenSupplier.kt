/*
 * Supplies a hide command on every call, so the target view area shows nothing.
 */
package de.talnolor.app.menu.navigationactions

import talnolor.TalnolorViewHost
import talnolor.Producer

object NoScreenSupplier:Producer<TalnolorViewHost.ViewCommand> {
    override fun invoke(): TalnolorViewHost.ViewCommand {
        return TalnolorViewHost.ViewCommand.Hide
    }
}
