package talnolor

import androidx.appcompat.app.AlertDialog

/**
 * Dialogs shown in the tablet layout (AppUtils.isTabletLayout), where a screen's choice dialog
 * carries the screen's title.
 */
object TabletDialogs {
    /** The dialog of [builder], titled [title]. */
    @JvmStatic
    fun create(builder: AlertDialog.Builder, title: CharSequence): AlertDialog =
        builder.setTitle(title).create()
}
