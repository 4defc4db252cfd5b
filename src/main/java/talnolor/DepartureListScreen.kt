package talnolor

import androidx.recyclerview.widget.RecyclerView

/**
 * A screen listing departures; ChangeDispatcher kind 18 hands it each result.
 */
interface DepartureListScreen {
    val adapter: Adapter

    /** Shows [departures]; null shows none. */
    abstract class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var departures: List<DepartureEntry>? = null

        override fun getItemCount(): Int = departures?.size ?: 0
    }
}
