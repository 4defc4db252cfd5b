package talnolor

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The list of the network map screen ([NetworkMapFragment]): the plans of [NetworkMapManager],
 * grouped under the headers of its station groups whose keys start with [groupPrefix] (a plan
 * belongs to a group when the group's "plans" list names its id; plans of no shown group come
 * first). View type 0 is a plan, 1 a group header. A plan row shows its title, its download
 * progress while [NetworkMapCache] loads it, and a delete button once its file is on the device.
 */
class GroupAdapter(val context: Context, private val groupPrefix: String?, private val showGroupKey: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Told when a downloaded plan is to be deleted. */
    interface OnDeleteListener {
        fun onDelete(plan: NetworkMap)
    }

    /** A listener that keeps the list up to date; gives the list it works on. */
    interface ItemListener {
        val adapter: GroupAdapter
    }

    /** A group header row: the group's title. */
    class GroupHeader(val key: String, val title: String)

    /** Told when a plan is picked. */
    var clickListener: ((NetworkMap) -> Unit)? = null
    var deleteListener: OnDeleteListener? = null
    /** Shows the line map of a plan. */
    var actionListener: NetworkMapAdapter.Listener? = null

    /** Rows drawn without a divider below them: the group headers and the rows before them. */
    val positionsWithoutDivider: MutableSet<Int> = HashSet()

    /** The download progress (percent) of the plans being loaded, by plan id. */
    var progress: Map<String, Int> = emptyMap()

    /** Binds the list to the download service; see [NetworkMapFragment.onStart]. */
    val serviceConnector = ProviderListenerHolder(GroupProgressListener(this))

    private val items = ArrayList<Any>()
    private var plans: List<NetworkMap> = emptyList()

    init {
        reload()
    }

    fun getItem(position: Int): Any = items[position]

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position] is NetworkMap) 0 else 1

    /** Shows [plans] (the manager's current plans). */
    fun updatePlans(plans: List<NetworkMap>?) {
        this.plans = plans ?: emptyList()
        rebuild()
    }

    /** Builds the list again from the plans and groups [NetworkMapManager] holds now. */
    fun reload() {
        plans = NetworkMapManager.getInstance(context).plans.value ?: emptyList()
        rebuild()
    }

    /** Takes the plan with the item key [key] out of the list. */
    fun removeItem(key: String) {
        plans = plans.filter { it.itemKey() != key }
        rebuild()
    }

    private fun rebuild() {
        items.clear()
        positionsWithoutDivider.clear()
        val groups = (NetworkMapManager.getInstance(context).groups.value ?: emptyMap())
            .filterKeys { key -> key != null && (groupPrefix == null || key.startsWith(groupPrefix)) }
        val grouped = HashSet<NetworkMap>()
        val groupRows = ArrayList<Any>()
        for ((key, group) in groups) {
            val ids = group.json.optJSONArray("plans")
            val members = plans.filter { plan ->
                ids != null && (0 until ids.length()).any { ids.optString(it) == plan.getId() }
            }
            if (members.isEmpty()) continue
            grouped.addAll(members)
            val name = group.json.optString("name").ifEmpty { group.id }
            groupRows.add(GroupHeader(key!!, if (showGroupKey) key else name))
            groupRows.addAll(members)
        }
        items.addAll(plans.filter { it !in grouped })
        items.addAll(groupRows)
        items.forEachIndexed { index, item ->
            if (item is GroupHeader) {
                positionsWithoutDivider.add(index)
                if (index > 0) positionsWithoutDivider.add(index - 1)
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0) PlanViewHolder(parent.context) else HeaderViewHolder(parent.context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PlanViewHolder -> holder.bind(items[position] as NetworkMap)
            is HeaderViewHolder -> holder.title.text = (items[position] as GroupHeader).title
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // A progress change only rebinds the plan rows' texts.
        onBindViewHolder(holder, position)
    }

    class HeaderViewHolder(context: Context) : RecyclerView.ViewHolder(TextView(context)) {
        val title = itemView as TextView

        init {
            val padding = (16 * context.resources.displayMetrics.density).toInt()
            title.setPadding(padding, padding, padding, padding / 2)
            title.setTypeface(title.typeface, Typeface.BOLD)
        }
    }

    inner class PlanViewHolder(context: Context) : RecyclerView.ViewHolder(LinearLayout(context)) {
        val title = TextView(context)
        val state = TextView(context)
        val delete = ImageButton(context)
        private var plan: NetworkMap? = null

        init {
            val row = itemView as LinearLayout
            val padding = (16 * context.resources.displayMetrics.density).toInt()
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(padding, padding, padding, padding)
            row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(state)
            delete.setImageResource(android.R.drawable.ic_menu_delete)
            delete.setBackgroundResource(0)
            row.addView(delete)
            row.setOnClickListener { plan?.let { clickListener?.invoke(it) } }
            delete.setOnClickListener { plan?.let { deleteListener?.onDelete(it) } }
        }

        fun bind(plan: NetworkMap) {
            this.plan = plan
            title.text = plan.getTitle(context)
            val percent = progress[plan.getId()]
            state.text = if (percent != null) "$percent %" else ""
            delete.visibility = if (plan.isDownloaded() && percent == null) View.VISIBLE else View.GONE
            // Plans that cannot be shown (yet) are greyed out.
            itemView.alpha = if (plan.isAvailable()) 1f else 0.5f
        }
    }

    companion object {
        /** The payload of a progress change: only the plan rows' states are rebound. */
        const val CHANGE_PAYLOAD = "progress"
    }
}
