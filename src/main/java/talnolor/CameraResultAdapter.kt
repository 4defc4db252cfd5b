/*
 * Shows a list of text results in a RecyclerView and passes the text of a tapped row to the
 * callback given at construction. Each row comes from one layout, and its holder looks up the text
 * view and the row layout once. Binding sets the text and a click listener that captures that
 * row's string.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R

class CameraResultAdapter(private val onItemSelected: (String) -> Unit) : RecyclerView.Adapter<CameraResultAdapter.ViewHolder>() {

    /**
     * The setter is private, so callers change the content by mutating this list in place and must
     * then notify the adapter themselves.
     */
    var items: MutableList<String> = mutableListOf()
        private set
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val text = items[position]
        holder.resultText.text = text
        // The listener captures the bound string rather than the position, so a click reports the
        // text shown when the row was bound.
        holder.itemLayout.setOnClickListener { onItemSelected.invoke(text) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.haf_layout_row_camera_item, parent, false)
        )
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val resultText: TextView = v.findViewById(de.talnolor.spf.R.id.camera_result)
        val itemLayout: ConstraintLayout = v.findViewById(R.id.camera_item_layout)
    }

}
