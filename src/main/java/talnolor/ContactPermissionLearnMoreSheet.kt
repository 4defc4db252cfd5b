/*
 * Shows a bottom sheet about contact access and also serves as a ModuleDataSource that passes
 * permission request results on to registered listeners. Callers add a PermissionCheckListener,
 * call requestPermissionsCompat, and every listener then receives the fragment's
 * onRequestPermissionsResult callback. In the sheet, the continue button swaps the allow-access
 * group for the settings group, and the settings button opens this app's system details page. Once
 * the dialog is shown, the sheet is expanded and its height is capped at 90% of the screen.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Intent
import android.content.Intent.CATEGORY_DEFAULT
import android.content.Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
import android.content.Intent.FLAG_ACTIVITY_NO_HISTORY
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.Group
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.talnolor.android.R

class ContactPermissionLearnMoreSheet : BottomSheetDialogFragment(), ModuleDataSource {
    /**
     * Listeners are kept in the order they were added. Adding does not check for duplicates, so a
     * listener added twice is notified twice, and each removal takes out only one entry.
     */
    private val permissionCheckListeners =
        mutableListOf<PermissionCheckListener>()

    /**
     * A null listener is silently ignored, here and in removal.
     */
    override fun addPermissionCheckListener(n: PermissionCheckListener?) {
        if (n != null) permissionCheckListeners.add(n)
    }

    override fun removePermissionCheckListener(n: PermissionCheckListener?) {
        if (n != null) permissionCheckListeners.remove(n)
    }

    override fun requestPermissionsCompat(permissions: Array<out String>, requestCode: Int) {
        requestPermissions(permissions, requestCode)
    }

    /**
     * The base class is called first, then every listener gets the same arguments. No listener is
     * filtered by request code, so each listener must check requestCode itself.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionCheckListeners.forEach {
            it.onPermissionCheckResult(requestCode, permissions, grantResults)
        }
    }

    override fun getTheme() = de.talnolor.spf.R.style.HaConTheme_BottomSheet

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
            R.layout.haf_view_contact_permission_learn_more,
            container, false)

        val groupAllowAccess = root.findViewById<Group>(R.id.group_contact_permission_allow_access)
        val groupRefusedAccess = root.findViewById<Group>(R.id.group_contact_permission_access_settings)

        root.findViewById<ImageButton>(R.id.button_close_contact_permission_infos)?.setOnClickListener {
            dismiss()
        }

        root.findViewById<Button>(R.id.button_contact_permission_continue)?.setOnClickListener {
            // switch from the access explanation to the settings hint
            groupAllowAccess?.visibility = View.GONE
            groupRefusedAccess?.visibility = View.VISIBLE
        }

        root.findViewById<Button>(R.id.button_contact_permission_settings)?.setOnClickListener {
            // The package URI points the details screen at this app. NO_HISTORY and
            // EXCLUDE_FROM_RECENTS keep the settings screen off the back stack and out of recents,
            // and the sheet is dismissed once it has been launched.
            val intent = Intent().apply {
                action = ACTION_APPLICATION_DETAILS_SETTINGS
                addCategory(CATEGORY_DEFAULT)
                data = Uri.parse("package:" + requireContext().packageName)
                addFlags(FLAG_ACTIVITY_NO_HISTORY)
                addFlags(FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            }
            requireContext().startActivity(intent)
            dismiss()
        }

        root.findViewById<Button>(R.id.button_contact_permission_close)?.setOnClickListener {
            dismiss()
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sizing is deferred to the show listener, so the dialog's bottom sheet container is
        // looked up only after the dialog is shown.
        dialog?.setOnShowListener {
            setupRatio(it as BottomSheetDialog, view)
        }
    }

    private fun setupRatio(dialog: BottomSheetDialog, view: View) {
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        // The cast to FrameLayout throws if the container is missing or has another type.
        val bottomSheet = dialog.findViewById<View>(de.talnolor.android.R.id.design_bottom_sheet) as FrameLayout
        val behavior = BottomSheetBehavior.from(bottomSheet)

        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // The cap uses the full display height from the system resources. For example, 2000 px
        // gives a maxHeight of 1800.
        val maxHeight = (0.9 * screenHeight).toInt()
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            @SuppressLint("SwitchIntDef")
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only an expanded sheet taller than the cap is shrunk. A height of 1900 becomes
                // 1800, while a sheet of 1500 keeps its height.
                if (newState == BottomSheetBehavior.STATE_EXPANDED && bottomSheet.height > maxHeight) {
                    bottomSheet.layoutParams = bottomSheet.layoutParams.apply { height = maxHeight }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    companion object {
        const val PERMISSION_REQUEST_CODE = 0
    }
}
