/*
 * Shows an InfoEntry in the item's TextView as its key, " = " and its value; any other node state
 * leaves the view untouched.
 */
package talnolor

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

class SpannableNodeViewHolder(itemView: View) : ConnectionItemHolder(itemView) {
    override fun bind(node: ConnectionItemState) {
        if (node is InfoEntry) {
            (itemView as TextView).setText(
                SpannableStringBuilder(
                    node.key
                ).append(" = ").append(node.value)
            )
        }
    }
}
