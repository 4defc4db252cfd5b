/*
 * Creates view holders for two extra row kinds by inflating their own layouts, and hands every
 * other view type to the base adapter's factory.
 */
package talnolor

import android.view.LayoutInflater
import android.view.ViewGroup
import de.talnolor.android.R

/**
 * A [DebugInfoAdapter] that adds switch items (view type 3) and input items (view type 4).
 */
class EditableDebugInfoAdapter : DebugInfoAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderAdapter.ConnectionItemHolder {
        return when (viewType) {
            3 -> {
                // Passing parent supplies layout parameters, while false leaves attaching the view
                // to the caller.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.haf_debug_info_switch_item, parent, false)
                NodeViewHolder(view, 1)
            }
            4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.haf_debug_info_input_item, parent, false)
                EditTextViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
