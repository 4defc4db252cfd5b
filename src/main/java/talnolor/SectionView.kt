package talnolor

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.spf.R
import de.talnolor.ui.view.StopTimeView

/**
 * Fills the time rows of a connection row ([de.talnolor.ui.view.ConnectionView], given as
 * [group]): the departure and arrival times of the connection and the walk info lines above and
 * below them. Subclasses fill the views in [bindView]; [refresh] fills them again.
 */
abstract class SectionView(
    @JvmField protected val context: Context,
    group: ViewGroup,
    @JvmField var connection: Connection,
    requestParams: RequestParams?
) {
    /** The request the connection was found for, or null. */
    @JvmField
    protected val refresher: RequestParams? = requestParams

    @JvmField
    protected val departureStopView: StopTimeView = group.findViewById(R.id.stoptime_departure)

    @JvmField
    protected val arrivalStopView: StopTimeView = group.findViewById(R.id.stoptime_arrival)

    /** The walk info line above the times; not every layout has it. */
    @JvmField
    protected val departureInfoView: TextView? = group.findViewById(R.id.text_connection_walk_infos_start)

    /** The walk info line below the times; not every layout has it. */
    @JvmField
    protected val arrivalTimeView: TextView? = group.findViewById(R.id.text_connection_walk_infos_end)

    /** Whether the walk info lines are shown. */
    @JvmField
    var walkInfoVisible = true

    abstract fun bindView()

    fun refresh() {
        bindView()
    }
}
