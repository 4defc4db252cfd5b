package talnolor

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The click listener of a notice row: passes the click on to the listener the notice had before.
 */
class NoticeClickListener(
    val holder: RecyclerView.ViewHolder,
    val listener: View.OnClickListener?,
    val notice: Notice,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener?.onClick(v)
    }
}
