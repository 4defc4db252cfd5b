/*
 * Shows LocationViewModel rows as LocationView items in a diffing ListAdapter. Each click is
 * passed through DispatchingClickListener to onClick, and every list change is announced to
 * accessibility services. Binding stamps the current positioning point onto the model before the
 * view reads it.
 */
package talnolor

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.map.R
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.AccessibilityUtils

class LocationAdapter(
    val context: Context,
    val onClick: ((Location) -> Unit)
) : ListAdapter<LocationViewModel, LocationAdapter.LocationViewHolder>(DIFF_CALLBACK) {

    /**
     * While null, every bound row gets a null point.
     */
    var positioning: GeoPositioning? = null

    override fun onCurrentListChanged(
        previousList: MutableList<LocationViewModel>,
        currentList: MutableList<LocationViewModel>
    ) {
        AccessibilityUtils.announceForAccessibility(
            context,
            R.string.haf_map_list_flyout_content_updated
        )
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val locationViewModel = getItem(position)
        val view = holder.locationView
        // The model is changed at bind time, so a row keeps the point it was bound with until it
        // is bound again.
        locationViewModel.point = positioning?.point
        view.setViewModel(locationViewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        return LocationViewHolder(LocationView(parent.context), onClick)
    }

    class LocationViewHolder(
        val locationView: LocationView,
        onClick: ((Location) -> Unit)
    ) : RecyclerView.ViewHolder(locationView) {
        init {
            locationView.setOnClickListener(DispatchingClickListener(this, onClick, 1))
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<LocationViewModel>() {
            override fun areItemsTheSame(oldItem: LocationViewModel, newItem: LocationViewModel): Boolean {
                // Rows match by history key; contents compare only the locations, so a changed
                // point alone causes no rebind.
                return oldItem.location.getHistoryKey() == newItem.location.getHistoryKey()
            }

            override fun areContentsTheSame(oldItem: LocationViewModel, newItem: LocationViewModel): Boolean {
                return oldItem.location == newItem.location
            }
        }
    }
}
