package talnolor

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.view.LocationView
import java.util.Vector

/**
 * The pages of the nearby departures on the home screen: one page per stop near the current
 * position ([locations]), or per favourite stop. [selectedProducts] filters them: -1 shows the
 * favourite stops, 0 all stops, any other value the stops served by one of these product bits.
 * A tap on a page opens the departure board of its stop in [viewNavigation]; [listener] is told
 * so the press is tracked.
 */
class DeparturesAdapter(
    private val viewNavigation: TalnolorViewHost,
    private val permissionSource: ModuleDataSource?,
    private val container: HomeFragment,
    @JvmField var selectedProducts: Int,
    private val listener: HomeModule.Listener,
) : RecyclerView.Adapter<DeparturesAdapter.PageHolder>() {

    /** The stops found near [positioning]. */
    @JvmField
    var locations: List<Location> = Vector()

    @JvmField
    var positioning: GeoPositioning? = null

    /** A page for each of [locations] (see [rebuildPages]). */
    @JvmField
    var pages: List<DeparturesPage> = emptyList()

    private var shownPages: List<DeparturesPage> = emptyList()

    fun rebuildPages() {
        pages = locations.map { DeparturesPage(it) }
    }

    /** Shows the pages that [selectedProducts] lets through. */
    @SuppressLint("NotifyDataSetChanged")
    fun applyFilter() {
        val products = selectedProducts
        shownPages = when {
            products < 0 -> LocationRegistry.getFavorites().mapNotNull { it.data }.map { DeparturesPage(it) }
            products == 0 -> pages
            else -> pages.filter { (it.location.productMask and products) != 0 }
        }
        notifyDataSetChanged()
    }

    /** Shows the pages again, with the current position. */
    @SuppressLint("NotifyDataSetChanged")
    fun reload() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = shownPages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(de.talnolor.android.R.layout.haf_fragment_location_departures_page, parent, false)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageHolder(view)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val page = shownPages[position]
        val viewModel = LocationViewModel(holder.itemView.context, page.location)
        viewModel.setPoint(positioning?.point)
        page.viewModel = viewModel
        page.locationView = holder.locationView
        holder.locationView?.setViewModel(viewModel)
        // The stop's lines, in the rows the module sized the pages for
        val products = LocationProductsAdapter(holder.itemView.context, null).apply { setLocation(page.location) }
        holder.productList?.adapter = object : BaseAdapter() {
            override fun getCount(): Int = products.getCount()
            override fun getItem(index: Int): Any = index
            override fun getItemId(index: Int): Long = index.toLong()
            override fun getView(index: Int, convertView: View?, parent: ViewGroup): View = products.getView(index, parent)
        }
        holder.itemView.setOnClickListener {
            listener.onStartNavigation()
            StationTableHandler(container.requireActivity(), viewNavigation)
                .showTable(StationTableParams(page.location, null, true), true)
        }
    }

    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val locationView: LocationView? = view.findViewById(de.talnolor.spf.R.id.location_head)
        val productList: ListView? = view.findViewById(de.talnolor.spf.R.id.list_location_products)
    }
}
