package talnolor

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A single-row list adapter that shows [headerText] as the header of a list.
 */
open class HeaderTextAdapter : RecyclerView.Adapter<HeaderTextAdapter.Holder>() {

    var headerText: CharSequence? = null

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.textView.text = headerText
    }

    override fun getItemCount(): Int = if (headerText.isNullOrEmpty()) 0 else 1
}
