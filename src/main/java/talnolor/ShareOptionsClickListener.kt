/*
 * Handles clicks in the share dialog that choose between exporting a connection and exporting a
 * location. Each click first recomputes the visibility of three buttons from owner.isQueryExport
 * and flags fixed at construction. It then stores in the shared isConnectionExport Ref whether the
 * connection hint was clicked. A location choice while owner.exportWithTime is set closes the
 * dialog and opens a ShareLocationDialog for the owner's location. Any other case hides both hints
 * and retitles the dialog to match the choice.
 */
package talnolor

import android.view.View
import android.widget.Button
import android.widget.TextView
import de.talnolor.spf.R
import de.talnolor.utils.ViewUtils
import kotlin.jvm.internal.Ref

class ShareOptionsClickListener(
    val connectionButton: Button,
    val owner: ShareDialog,
    val showConnection: Boolean,
    val locationButton: Button,
    val showLocation: Boolean,
    val extraButton: Button,
    val showExtraFirst: Boolean,
    val showExtraSecond: Boolean,
    val isConnectionExport: Ref.BooleanRef,
    val locationHint: TextView,
    val connectionHint: TextView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        ViewUtils.setVisible(connectionButton, owner.isQueryExport && showConnection)
        ViewUtils.setVisible(locationButton, owner.isQueryExport && showLocation)
        // The extra button needs query export and both extra flags; either flag false keeps it
        // hidden.
        ViewUtils.setVisible(extraButton,
            owner.isQueryExport && showExtraFirst && showExtraSecond)
        // A click on connectionHint sets isConnectionExport to true. Any other view, or null, sets
        // it to false. The flag is a shared Ref, so whoever holds it sees the result.
        isConnectionExport.element =
            v == connectionHint
        // This branch runs only for a non-connection choice while owner.exportWithTime is set; the
        // owner is dismissed before the location dialog is shown.
        if (!isConnectionExport.element && owner.exportWithTime) {
            owner.dismiss()
            ShareLocationDialog(owner.context,
                owner.location,
                owner.locationDescriptor).show()
        } else {
            ViewUtils.setVisible(locationHint, false)
            ViewUtils.setVisible(connectionHint, false)
            owner.dialog?.setTitle(
                if (isConnectionExport.element) R.string.haf_share_connection
                else R.string.haf_share_location
            )
        }
    }
}
