package talnolor

import androidx.recyclerview.widget.RecyclerView

/**
 * The departures of a dial (ChangeDispatcher kind 19 replaces or clears them).
 */
abstract class DialAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: MutableList<DepartureEntry> = ArrayList()

    override fun getItemCount(): Int = items.size
}
