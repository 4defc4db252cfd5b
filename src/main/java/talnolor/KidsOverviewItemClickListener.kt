package talnolor

/**
 * The item listener of a connection list (ConnectionListAdapter) that belongs to a screen:
 * a tap on a row is resolved against [target] (PositionClickListener kind 1: the kids overview
 * opens the tapped connection's details).
 */
class KidsOverviewItemClickListener(@JvmField val target: Any?) : ConnectionListAdapter.ItemClickListener
