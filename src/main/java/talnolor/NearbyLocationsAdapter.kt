package talnolor

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.ui.view.LocationView

/**
 * Pages of the locations found near the current position (home module of nearby points of
 * interest): each page lists HOME_MODULE_POIS_NEARBY_PAGE_SIZE locations (3 when absent) with
 * their distance to [setPosition]. A clicked row carries its location as the view's tag.
 */
class NearbyLocationsAdapter : RecyclerView.Adapter<NearbyLocationsAdapter.PageViewHolder>() {

    private val pageSize: Int = MainConfig.instance.settings.getInt("HOME_MODULE_POIS_NEARBY_PAGE_SIZE", 3).coerceAtLeast(1)

    private var locations: List<Location> = emptyList()
    private var clickListener: View.OnClickListener? = null
    private var position: GeoPoint? = null

    /** The current position the distances are shown to. */
    @SuppressLint("NotifyDataSetChanged")
    fun setPosition(point: GeoPoint?) {
        position = point
        notifyDataSetChanged()
    }

    /** Shows [locations] (none for null); a click on a row goes to [listener]. */
    @SuppressLint("NotifyDataSetChanged")
    fun setLocations(locations: List<Location>?, listener: View.OnClickListener?) {
        this.locations = locations.orEmpty()
        clickListener = listener
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = (locations.size + pageSize - 1) / pageSize

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val page = LinearLayout(parent.context)
        page.orientation = LinearLayout.VERTICAL
        page.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageViewHolder(page)
    }

    override fun onBindViewHolder(holder: PageViewHolder, page: Int) {
        val pageView = holder.itemView as LinearLayout
        pageView.removeAllViews()
        val from = page * pageSize
        for (location in locations.subList(from, minOf(from + pageSize, locations.size))) {
            val view = LocationView(pageView.context)
            view.setViewModel(LocationViewModel(pageView.context, location).apply { setCurrentPosition(this@NearbyLocationsAdapter.position) })
            view.tag = location
            view.setOnClickListener(clickListener)
            pageView.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    class PageViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
