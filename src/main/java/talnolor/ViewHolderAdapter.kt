package talnolor

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over a tree of items. The rows shown ([displayedItems]) are the items below the
 * root in depth-first order, without the children of collapsed items. An item's type is its row's
 * view type, and a [ConnectionItemHolder] binds it.
 */
abstract class ViewHolderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var root: ConnectionItemState? = null
    private var showRoot = false

    /** The rows as shown, in order. */
    @JvmField
    val displayedItems: MutableList<ConnectionItemState> = ArrayList()

    /** Shows the tree below [root]; the root itself is a row only when [showRoot] is set. */
    fun setRoot(root: ConnectionItemState, showRoot: Boolean) {
        this.root = root
        this.showRoot = showRoot
        refresh()
    }

    fun setRootNode(root: ConnectionItemState, showRoot: Boolean) = setRoot(root, showRoot)

    fun addNode(root: ConnectionItemState, showRoot: Boolean) = setRoot(root, showRoot)

    /** Recomputes the rows from the tree and tells the list what changed. */
    fun refresh() {
        val newItems = ArrayList<ConnectionItemState>()
        root?.let {
            it.attach(this)
            if (showRoot) newItems.add(it)
            if (it.expanded) collect(it, newItems)
        }
        val oldItems = ArrayList(displayedItems)
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size
            override fun getNewListSize() = newItems.size
            override fun areItemsTheSame(oldPos: Int, newPos: Int) = areItemsTheSame(oldItems[oldPos], newItems[newPos])
            // An item kept in both lists may have changed in place (e.g. expanded), so its row is bound again.
            override fun areContentsTheSame(oldPos: Int, newPos: Int) = oldItems[oldPos] !== newItems[newPos] && areContentsTheSame(oldItems[oldPos], newItems[newPos])
        })
        displayedItems.clear()
        displayedItems.addAll(newItems)
        diff.dispatchUpdatesTo(this)
    }

    private fun collect(node: ConnectionItemState, into: MutableList<ConnectionItemState>) {
        for (child in node.getChildren()) {
            into.add(child)
            if (child.expanded) collect(child, into)
        }
    }

    open fun areItemsTheSame(b1: ConnectionItemState, b2: ConnectionItemState): Boolean = b1.isItemSame(b2)

    open fun areContentsTheSame(b1: ConnectionItemState, b2: ConnectionItemState): Boolean = b1.isContentSame(b2)

    override fun getItemCount(): Int = displayedItems.size

    override fun getItemViewType(position: Int): Int = displayedItems[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ConnectionItemHolder) {
            holder.bindNode(null, displayedItems[position])
        }
    }

    /** An item of the tree; [type] is the view type of its row. New items are expanded. */
    open class ConnectionItemState(@JvmField val type: Int) {
        @JvmField
        var parent: ConnectionItemState? = null
        @JvmField
        var expanded: Boolean = true
        private var adapter: ViewHolderAdapter? = null
        private val childList: MutableList<ConnectionItemState> = ArrayList()

        @get:JvmName("childItems")
        val children: List<ConnectionItemState>
            get() = childList

        fun getChildren(): List<ConnectionItemState> = childList

        /** Inserts [child] at [index]; a given [adapter] (else the one showing this tree) updates its rows. */
        fun addChild(child: ConnectionItemState, index: Int, adapter: ViewHolderAdapter?) {
            child.parent = this
            childList.add(index, child)
            (adapter ?: this.adapter)?.refresh()
        }

        fun setChildren(children: List<ConnectionItemState>) {
            childList.clear()
            for (child in children) {
                child.parent = this
                childList.add(child)
            }
            adapter?.refresh()
        }

        fun setExpanded(expanded: Boolean) {
            this.expanded = expanded
            adapter?.refresh()
        }

        internal fun attach(adapter: ViewHolderAdapter) {
            this.adapter = adapter
            for (child in childList) child.attach(adapter)
        }

        /** Whether [other] is the same item (its content may have changed). */
        open fun isItemSame(other: ConnectionItemState): Boolean = this === other

        /** Whether [other] shows the same content. */
        open fun isContentSame(other: ConnectionItemState): Boolean = type == other.type
    }

    /** An item carrying [data]. */
    open class ValueNode<T>(type: Int, @JvmField val data: T) : ConnectionItemState(type)

    open class DataItemState<T>(type: Int, data: T) : ValueNode<T>(type, data)

    open class Item<T>(type: Int, data: T) : ValueNode<T>(type, data)

    /** Shows an item; subclasses bind it in [bind]. */
    open class ConnectionItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var boundNode: ConnectionItemState? = null

        val view: View
            get() = itemView

        val contentView: View
            get() = itemView

        fun getBoundNode(): ConnectionItemState? = boundNode

        /** Binds [node] (again), e.g. after its expansion changed. */
        fun bindNode(view: TextView?, node: ConnectionItemState) {
            boundNode = node
            bind(node as Any)
        }

        open fun bind(item: Any) = bind(item as ConnectionItemState)

        open fun bind(node: ConnectionItemState) {}
    }
}

typealias ConnectionItemHolder = ViewHolderAdapter.ConnectionItemHolder
typealias ConnectionItemState = ViewHolderAdapter.ConnectionItemState
typealias RuntimeInfoNode = ViewHolderAdapter.ConnectionItemState
