package talnolor

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.AppSettingsManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration

/**
 * The group toggles of the connection overview (group mode 2 with more than one group): a grid with
 * a toggle per connection group ([primaryAdapter]) and a list of the same groups ([secondaryAdapter])
 * that opens over the overview when the selected toggle is tapped again. Selecting a group publishes
 * it, with its sub groups, as the overview's group selection.
 */
class ConnectionGroupOverview(
    val context: Context,
    val viewModel: ConnectionOverviewViewModel,
    val lifecycleOwner: LifecycleOwner
) {
    val primaryAdapter = ConnectionGroupAdapter(this, true)

    val secondaryAdapter: ConnectionGroupAdapter? = ConnectionGroupAdapter(this, false)

    /** All toggles stand in one row, at most [MAX_GROUPS_PER_ROW] of them. */
    val groupsPerRow: Int
        get() = primaryAdapter.itemCount.coerceIn(1, MAX_GROUPS_PER_ROW)

    /**
     * Ids of the selected groups. A new selection is published to the overview; every change
     * closes the list of groups (an empty selection only closes it).
     */
    var selected: List<String> = emptyList()
        set(value) {
            field = value
            value.firstOrNull()?.let { publish(it) }
            primaryAdapter.visibilityListener?.applyVisibility(false)
            recentUpdate()
        }

    /** Shows the current groups and selection again. */
    fun recentUpdate() {
        primaryAdapter.notifyDataSetChanged()
        secondaryAdapter?.notifyDataSetChanged()
    }

    /** The configuration of group [id] (or of one of the sub groups) from the server info. */
    fun configuration(id: String): ConnectionGroupConfiguration? {
        fun find(groups: List<ConnectionGroupConfiguration>): ConnectionGroupConfiguration? {
            for (group in groups) {
                if (group.id == id) return group
                find(group.children)?.let { return it }
            }
            return null
        }
        return find(ServerInfoState.connectionGroupConfigs?.groups ?: emptyList())
    }

    private fun publish(id: String) {
        val config = configuration(id)
        val children = config?.children.orEmpty().map { child ->
            IdentifiedItem(child.id, AppSettingsManager.getInstance().getSubGroupVisible(child.id) ?: false, child.name, null)
        }
        viewModel.groupSelectionSource.value = ConnectionGroupSelection(id, children, config?.name, config?.name)
    }

    internal fun onGroupClicked(adapter: ConnectionGroupAdapter, id: String) {
        if (adapter === primaryAdapter && selected.firstOrNull() == id) {
            // The selected toggle opens the list of all groups.
            primaryAdapter.visibilityListener?.applyVisibility(true)
        } else {
            selected = listOf(id)
        }
        adapter.changeListener?.invoke()
    }

    /**
     * The groups as toggles ([grid]) or as list rows; [headerCount] rows come before the groups.
     */
    class ConnectionGroupAdapter(private val overview: ConnectionGroupOverview, private val grid: Boolean) :
        RecyclerView.Adapter<ConnectionGroupAdapter.GroupHolder>() {

        private val groups = ArrayList<String>()

        /** Metrics of the groups by id, as far as known. */
        @JvmField
        internal val groupMetrics = HashMap<String, GroupMetrics>()

        @JvmField
        var headerCount = 0

        /** Called after the user chose a group. */
        var changeListener: (() -> Unit)? = null

        /** Opens and closes the list of groups. */
        var visibilityListener: VisibilityListener? = null

        fun addGroup(id: String) {
            if (!groups.contains(id)) {
                groups.add(id)
                notifyItemInserted(groups.size - 1 + headerCount)
            }
        }

        override fun getItemCount(): Int = groups.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder {
            val padding = (12 * parent.resources.displayMetrics.density).toInt()
            val view = TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = if (grid) Gravity.CENTER else Gravity.START or Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
            }
            return GroupHolder(view)
        }

        override fun onBindViewHolder(holder: GroupHolder, position: Int) {
            val id = groups[position]
            val metrics = groupMetrics[id]
            val name = overview.configuration(id)?.name ?: id
            holder.text.text = if (metrics == null) name else name + " " + metrics.formatDuration(holder.text.context)
            holder.text.isSelected = overview.selected.contains(id)
            holder.text.setOnClickListener { overview.onGroupClicked(this, id) }
        }

        class GroupHolder(val text: TextView) : RecyclerView.ViewHolder(text)
    }

    companion object {
        const val MAX_GROUPS_PER_ROW = 4
    }
}
