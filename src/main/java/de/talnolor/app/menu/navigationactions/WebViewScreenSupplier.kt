/*
 * Supplies a show command for a web view built by AppInfoUtils for the held activity, creating a
 * new one on every invoke.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.utils.AppInfoUtils
import talnolor.TalnolorViewHost
import talnolor.HostActivity
import talnolor.Producer

class WebViewScreenSupplier(private val activity: HostActivity):Producer<TalnolorViewHost.ViewCommand> {
    override fun invoke(): TalnolorViewHost.ViewCommand {
        return TalnolorViewHost.ViewCommand.Show(AppInfoUtils.createWebview(activity))
    }
}
