/*
 * Binds a RuntimeInfoNode to a recycled row according to viewType: type 0 shows an InfoGroupNode
 * title in a TextView, and any other type drives a SwitchMaterial from a PrefCheckBoxItem. A node
 * of the wrong subtype leaves the row unchanged.
 */
package talnolor

import android.view.View
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial

internal class NodeViewHolder(
    itemView: View,
    val viewType: Int,
) : ConnectionItemHolder(itemView) {

    override fun bind(item: Any) = when (viewType) {
        0 -> bind(item as RuntimeInfoNode)
        else -> bind(item as RuntimeInfoNode)
    }

    override fun bind(node: RuntimeInfoNode) {
        when (viewType) {
            0 -> {
                if (node is InfoGroupNode) {
                    (itemView as TextView).text = node.title
                }
            }
            else -> {
                if (node is PrefCheckBoxItem) {
                    val switchView = itemView as SwitchMaterial

                    // Detaching the listener first keeps the programmatic isChecked update from
                    // firing a listener left over from the previous binding.
                    switchView.setOnCheckedChangeListener(null)
                    switchView.text = node.title
                    switchView.isChecked = node.stateGetter.invoke()
                    switchView.setOnCheckedChangeListener(node.changeListener)
                }
            }
        }
    }
}
