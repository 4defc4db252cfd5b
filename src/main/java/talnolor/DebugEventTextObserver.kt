package talnolor

import android.widget.TextView
import androidx.lifecycle.Observer

/**
 * Shows the last [maxLines] debug events of a map in [textView], newest last, each line headed by
 * the map's [tag].
 */
class DebugEventTextObserver(
    private val textView: TextView,
    private val tag: String,
    private val maxLines: Int
) : Observer<String> {

    private val lines = ArrayDeque<String>()

    override fun onChanged(value: String) {
        lines.addLast("$tag: $value")
        while (lines.size > maxLines) {
            lines.removeFirst()
        }
        textView.text = lines.joinToString("\n")
    }
}
