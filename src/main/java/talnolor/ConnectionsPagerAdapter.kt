package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.view.ConnectionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GeoUtils
import de.talnolor.utils.LocationUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The pages of the favourite connections on the home screen: one page per favourite connection
 * request of the history that fits the current position, i.e. whose destination is not where the
 * user is now. A page shows the request from the current position (when known) to its
 * destination and the request's next connection; a tap opens the planner with it in
 * [viewNavigation], which searches it.
 * [stopCallback] is told when a stop of a shown connection is chosen.
 */
class ConnectionsPagerAdapter(
    private val viewNavigation: TalnolorViewHost,
    private val container: HomeFragment?,
    private val stopCallback: JourneyStopCallback?,
) : RecyclerView.Adapter<ConnectionsPagerAdapter.PageHolder>() {

    /** Whether position updates are taken (see [updatePosition]). */
    class State {
        @JvmField
        var enabled: Boolean = true
    }

    @JvmField
    val state = State()

    private var requests: List<RequestParams> = emptyList()

    /**
     * Shows the favourite requests that fit [position] (null: all, from their own start). Unless
     * [force] is set, nothing changes while the adapter is not [State.enabled]. Returns whether
     * at least one favourite fits.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updatePosition(position: GeoPositioning?, force: Boolean): Boolean {
        if (!state.enabled && !force) return requests.isNotEmpty()
        val point = position?.point
        requests = LocationRegistry.connectionHistory().getItems()
            .filter { it.isFavorite }
            .mapNotNull { it.data as? RequestParams }
            .filter { params ->
                val target = params.target
                point == null || target == null || GeoUtils.distance(point, target.getPoint()) >= MIN_DISTANCE
            }
            .map { params ->
                RequestParams(params).also { request ->
                    val context = container?.context
                    // the position's coordinates let the page search its connection from here
                    if (position != null && context != null) request.start = LocationUtils.createCurrentPosition(context).apply { x = position.longitude; y = position.latitude }
                    request.setDate(null, false)
                }
            }
        notifyDataSetChanged()
        return requests.isNotEmpty()
    }

    override fun getItemCount(): Int = requests.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val view = createPageView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageHolder(view)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val request = requests[position]
        holder.text.text = pageText(request.start?.name, request.target?.name)
        holder.connection.visibility = View.GONE
        // the next connection, searched off the main thread, shown while the page still shows this request
        GlobalScope.launch(Dispatchers.IO) {
            val state = SearchState()
            ConnectionSearch(SearchConfig.of(holder.itemView.context), RequestParams(request)).apply { setListener(state); start() }
            val connection = state.result?.takeIf { it.connectionCount > 0 }?.getConnection(0) ?: return@launch
            AppUtils.runOnUiThread {
                if (holder.bindingAdapterPosition == position && requests.getOrNull(position) === request) {
                    holder.connection.setConnection(request, connection)
                    holder.connection.visibility = View.VISIBLE
                }
            }
        }
        holder.itemView.setOnClickListener {
            val builder = ScreenFactory.Builder(TripPlannerConfiguration(autoStartSearch = true))
            builder.pendingRequest = RequestParams(request)
            builder.show(viewNavigation)
        }
    }

    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = (view as ViewGroup).getChildAt(0) as TextView
        val connection: ConnectionView = (view as ViewGroup).getChildAt(1) as ConnectionView
    }

    companion object {
        /** Favourites whose destination is nearer than this (metres) are not offered. */
        private const val MIN_DISTANCE = 500

        private fun pageText(start: String?, target: String?): String = "${start.orEmpty()}\n\u2192 ${target.orEmpty()}"

        private fun createPageView(context: Context): LinearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            addView(TextView(context))
            addView(ConnectionView(context, null))
        }

        /** The height of a page [width] pixels wide. */
        @JvmStatic
        fun calculateHeight(context: Context, width: Int): Int {
            val page = createPageView(context)
            (page.getChildAt(0) as TextView).text = pageText("", "")
            page.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            return page.measuredHeight
        }
    }
}
