package talnolor

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.maps.pojo.MapMode
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.TalnolorTextUtils

/**
 * Shows the map modes of the overlay dialog's map in [adapter], the current mode ([onChanged])
 * selected, and keeps the selected mode in view in [list].
 */
internal class ModeSelectObserver(
    private val adapter: MapModeSelectAdapter,
    private val fragment: MapOverlayDialogFragment,
    private val list: RecyclerView
) : Observer<MapMode?> {

    override fun onChanged(value: MapMode?) {
        val context = list.context
        val models = fragment.mapViewModel.getMapModes().map { mode ->
            MapModeSelectModel(
                mode.id,
                // The mode's name, else the string its name key names, else its id.
                mode.name ?: TalnolorTextUtils.getResourceStringByName(context, mode.nameKey, mode.id) ?: mode.id,
                GraphicUtils.getIconResIdByName(context, mode.previewImageName, 0),
                mode.id == value?.id
            )
        }
        adapter.submitList(models) {
            val selected = models.indexOfFirst { it.selected }
            if (selected >= 0) {
                list.scrollToPosition(selected)
            }
        }
    }
}
