/*
 * Shows every icon id of the resource provider as an image in a four-column grid, marking the id
 * passed under the icon argument as selected. A tap on a cell sends that id back under the icon
 * key to the listener registered for the request key through FragmentResultManager, then leaves
 * the screen through the back action. The caller has to put the request key into the arguments
 * before the screen is shown, or the choice goes nowhere.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.utils.TakeMeThereResourceProvider

/**
 * Lets the user pick the emoji icon of a take-me-there item. Arguments: the current icon
 * ("TakeMeThereIconSelectionScreen.icon") and the result key
 * ("TakeMeThereIconSelectionScreen.requestKey"); the chosen key goes back under
 * "TakeMeThereIconSelectionScreen.icon".
 */
class TakeMeThereIconSelectionScreen : TalnolorScreen() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val provider = TakeMeThereResourceProvider(context)
        val iconIds = provider.allIconIds
        val current = arguments?.getString(ARG_ICON)
        return RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    // Each cell is 64 density-independent pixels high; at a density of 2.0 that is
                    // 128 pixels, cut to a whole number by toInt.
                    val size = parent.resources.displayMetrics.density * 64
                    val view = ImageView(parent.context).apply {
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size.toInt())
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }
                    return object : RecyclerView.ViewHolder(view) {}
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val iconId = iconIds[position]
                    val view = holder.itemView as ImageView
                    view.setImageDrawable(provider.getIconDrawable(iconId))
                    view.contentDescription = provider.getIconText(iconId)
                    // Without the icon argument, current is null, so no cell shows as selected.
                    view.isSelected = iconId == current
                    view.setOnClickListener { select(iconId) }
                }

                override fun getItemCount(): Int = iconIds.size
            }
        }
    }

    private fun select(iconId: String) {
        val requestKey = arguments?.getString(ARG_REQUEST_KEY)
        // Without a request key nothing is delivered, and the tap only closes the screen.
        if (requestKey != null) {
            FragmentResultManager.dispatchResult(requestKey, Bundle().apply { putString(ARG_ICON, iconId) })
        }
        // The screen closes after the dispatch in both cases, so one tap chooses exactly one icon.
        handleBackAction()
    }

    companion object {
        const val ARG_ICON = "TakeMeThereIconSelectionScreen.icon"
        const val ARG_REQUEST_KEY = "TakeMeThereIconSelectionScreen.requestKey"
    }
}
