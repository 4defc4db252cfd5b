/*
 * Inflates one of two row layouts by view type: type 1 gets the header layout in a NodeViewHolder,
 * and every other type gets the normal layout in a SpannableNodeViewHolder.
 */
package talnolor

import android.view.LayoutInflater
import android.view.ViewGroup

import de.talnolor.android.R

/**
 * Adapter that displays debug information as header and normal items.
 */
open class DebugInfoAdapter : ViewHolderAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolderAdapter.ConnectionItemHolder {
        if (type == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.haf_debug_info_header_item, parent, false)
            return NodeViewHolder(view, 0)
        }

        val view = LayoutInflater.from(parent.context).inflate(R.layout.haf_debug_info_normal_item, parent, false)
        return SpannableNodeViewHolder(view)
    }
}
