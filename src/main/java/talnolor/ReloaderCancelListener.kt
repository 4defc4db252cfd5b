/*
 * Cancelling the dialog cancels the loader's current journey filter if there is one; otherwise
 * nothing happens.
 */
package talnolor

import android.content.DialogInterface

internal class ReloaderCancelListener(private val reloader: ConnectionDetailsLoader) : DialogInterface.OnCancelListener {
    public override fun onCancel(dialog: DialogInterface) {
        var journeyFilter = reloader.getFilter()
        if (journeyFilter != null) {
            journeyFilter.cancel()
        }
    }
}
