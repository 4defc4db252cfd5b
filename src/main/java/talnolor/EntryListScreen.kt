package talnolor

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A screen listing entries; [entries] holds the last list set, [entryAdapter] shows it.
 */
open class EntryListScreen : TalnolorScreen() {

    var entries: List<Any?>? = null
    val entryAdapter = EntryAdapter()

    class EntryAdapter : RecyclerView.Adapter<EntryAdapter.Holder>() {
        val entries: MutableList<Any?> = ArrayList()

        class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(TextView(parent.context))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.textView.text = entries[position]?.toString()
        }

        override fun getItemCount(): Int = entries.size
    }
}
