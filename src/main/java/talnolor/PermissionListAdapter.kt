/*
 * Builds a settings list with one row per permission group, turning each group into a described
 * item with its current grant state, then shows each item as a permission button. The init block
 * runs once and fixes the item list. Each bound row then observes its item's permissionState under
 * the given lifecycle owner, so later state changes redraw the button. A click on a row goes to
 * onItemClick when one is set. Groups whose permissions all fall outside the known cases produce
 * no row.
 */
package talnolor

import android.Manifest
import android.content.Context
import android.os.Build
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.spf.R
import de.talnolor.ui.view.ShowPermissionButton
import de.talnolor.utils.PermissionUtils

class PermissionListAdapter(
    permissionsGroup: List<Array<String>>,
    context: Context,
    lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<PermissionListAdapter.PermissionViewHolder>() {

    val context: Context = context
    private val lifecycleOwner: LifecycleOwner = lifecycleOwner
    /**
     * The click listener reads this when the click happens, so it may be set or changed after
     * binding.
     */
    var onItemClick: ((PermissionItem) -> Unit)? = null

    /**
     * Fixed in init; its order follows permissionsGroup, skipping groups that yield no item.
     */
    val items: List<PermissionItem>

    /**
     * Shared across all groups, so only the first group holding a storage permission gets the
     * storage row. A later group is skipped unless another of its permissions matches a case.
     */
    private var storageAdded = false

    init {
        val toBuild = mutableListOf<PermissionItem>()

        for (permissionArray in permissionsGroup) {
            // Reset for each group; the first permission in the array that yields an item decides
            // the row, and later ones are ignored.
            var permissionItem: PermissionItem? = null
            for (permission in permissionArray) {
                when (permission) {
                    Manifest.permission.ACCESS_FINE_LOCATION -> {
                        // On Build.VERSION_CODES.Q (API 29) and later, the first and last state
                        // labels use the always/never strings; below it they use the on/off
                        // strings. The middle label is the same either way.
                        val locationBackground = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        permissionItem = PermissionItem(
                            context.getString(R.string.haf_settings_permissions_name_location),
                            ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_location),
                            context.getString(R.string.haf_settings_permissions_location_descr),
                            "permission-location",
                            if (locationBackground) R.string.haf_settings_permissions_always else R.string.haf_settings_permissions_on,
                            R.string.haf_settings_permissions_foreground,
                            if (locationBackground) R.string.haf_settings_permissions_never else R.string.haf_settings_permissions_off
                        )
                    }
                    Manifest.permission.CAMERA -> {
                        permissionItem = PermissionItem(
                            context.getString(R.string.haf_settings_permissions_name_camera),
                            ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_camera),
                            context.getString(R.string.haf_settings_permissions_camera_descr),
                            "permission-camera"
                        )
                    }
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                        // both storage permissions share a single entry
                        if (!storageAdded) {
                            storageAdded = true
                            permissionItem = PermissionItem(
                                context.getString(R.string.haf_settings_permissions_name_storage),
                                ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_storage),
                                context.getString(R.string.haf_settings_permissions_storage_descr),
                                "permission-storage"
                            )
                        }
                    }
                    Manifest.permission.READ_CONTACTS -> {
                        permissionItem = PermissionItem(
                            context.getString(R.string.haf_settings_permissions_name_contacts),
                            ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_contacts),
                            context.getString(R.string.haf_settings_permissions_contacts_descr),
                            "permission-contacts"
                        )
                    }
                    Manifest.permission.ACTIVITY_RECOGNITION -> {
                        permissionItem = PermissionItem(
                            context.getString(R.string.haf_settings_permissions_name_physical_activity),
                            ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_activity),
                            context.getString(R.string.haf_settings_permissions_physical_activity_descr),
                            "permission-physical-activity"
                        )
                    }
                    Manifest.permission.READ_PHONE_STATE -> {
                        permissionItem = PermissionItem(
                            context.getString(R.string.haf_settings_permissions_name_phone_state),
                            ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_phone),
                            context.getString(R.string.haf_settings_permissions_phone_state_descr),
                            "permission-phonestate"
                        )
                    }
                }
                // Stops at the first match; for example [CAMERA, READ_CONTACTS] yields the camera
                // row only.
                if (permissionItem != null) break
            }
            if (permissionItem != null) {
                // The item keeps the whole array, not just the permission that matched, so the
                // state read below covers every permission in the group.
                permissionItem.permissions = permissionArray
                val permissionState = PermissionUtils.getPermissionsState(context, *permissionArray)
                // The grant state is read once here; rows redraw only when permissionState is set
                // again later.
                permissionItem.permissionState.value = permissionState
                toBuild.add(permissionItem)
            }
        }
        // Hides the divider under the final row. At least one group must yield an item, since
        // last() throws NoSuchElementException on an empty list.
        toBuild.last().dividerHidden = true

        items = toBuild
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        val item = items[position]

        // A recycled row stops following the state of the item it showed before.
        holder.stateObserver?.let { holder.boundItem?.permissionState?.removeObserver(it) }
        holder.boundItem = item

        holder.button.apply {
            setIcon(item.icon)
            setTitle(item.title)
            setDescription(item.description)
            // A new observer is made on each bind and kept on the holder, so the next bind of this
            // holder can remove it.
            val stateObserver = Observer<PermissionUtils.PermissionGroupState> { permissionState ->
                setPermissionState(item, permissionState)
            }
            holder.stateObserver = stateObserver
            // observe delivers the current value at once while the owner is at least started, so
            // the button shows the state without waiting for a change. Observation also ends when
            // the owner is destroyed.
            item.permissionState.observe(lifecycleOwner, stateObserver)

            // init sets dividerHidden on the last item.
            setDividerVisible(!item.dividerHidden)
        }

        // The listener captures this position's item and reads onItemClick at click time.
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        val newPermissionButton = ShowPermissionButton(parent.context)
        newPermissionButton.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return PermissionViewHolder(newPermissionButton)
    }

    /**
     * The button itself is the holder's itemView, so the click listener set in onBindViewHolder
     * covers the whole row.
     */
    class PermissionViewHolder(buttonView: ShowPermissionButton) : RecyclerView.ViewHolder(buttonView) {
        val button: ShowPermissionButton = buttonView
        var boundItem: PermissionItem? = null
        /**
         * The observer attached for boundItem; both are replaced on each bind.
         */
        var stateObserver: Observer<PermissionUtils.PermissionGroupState>? = null
    }
}
