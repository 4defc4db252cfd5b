/*
 * When the dialog is shown, passes the given view's height to the behavior taken from the owner
 * sheet's dialog via f() and E().
 */
package talnolor

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetOnShowListener(private val owner: ContactPermissionLearnMoreSheet, private val view: View) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {
        val sheet = owner
        val sheetView = view
        val dialog = sheet.dialog
        // A null dialog or any other dialog type gives null, so both later calls are skipped.
        val bottomSheetDialog = if (dialog is BottomSheetDialog) {
            dialog
        } else {
            null
        }
        val behavior: BottomSheetBehavior<FrameLayout>? = bottomSheetDialog?.f()
        behavior?.E(sheetView.height)
    }
}
