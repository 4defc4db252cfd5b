/*
 * Handles a permission result. If READ_CONTACTS is granted, it closes the learn-more sheet;
 * otherwise it hides the permission views and shows the rationale views.
 */
package talnolor

import androidx.constraintlayout.widget.Group
import de.talnolor.utils.ViewUtils

internal class PermissionResultHandler(
    private val sheet: ContactPermissionLearnMoreSheet,
    private val permissionGroup: Group?,
    private val rationaleGroup: Group?,
) : PermissionResultListener {
    override fun onPermissionResult(result: PermissionResult) {
        // Local copies allow smart casts, and an absent group is simply skipped.
        val permissionGroup = permissionGroup
        val rationaleGroup = rationaleGroup
        if (result.isGranted("android.permission.READ_CONTACTS")) {
            sheet.dismiss()
        } else {
            if (permissionGroup != null) {
                ViewUtils.setVisible(permissionGroup, false)
            }
            if (rationaleGroup != null) {
                ViewUtils.setVisible(rationaleGroup, true)
            }
        }
    }
}
