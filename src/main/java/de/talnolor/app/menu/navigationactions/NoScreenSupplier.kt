package de.talnolor.app.menu.navigationactions

import talnolor.TalnolorViewHost
import talnolor.Producer

object NoScreenSupplier:Producer<Any> {
    /**
     * Always returns Hide, so the target area shows no screen.
     */
    override fun invoke(): Any {
        return TalnolorViewHost.ViewCommand.Hide
    }
}
