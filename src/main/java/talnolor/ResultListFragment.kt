package talnolor

/**
 * A screen listing the geo locations of a search result.
 */
open class ResultListFragment : TalnolorScreen() {

    val items: MutableList<GeoLocation?> = ArrayList()

    /** Replaces the shown locations. */
    fun setItems(list: List<GeoLocation?>) {
        items.clear()
        items.addAll(list)
    }
}
