/*
 * Finds the clickable action text view inside the given notice view each time it is called.
 */
package talnolor

import android.widget.TextView
import de.talnolor.locationsearch.notice.LocationSearchNoticeView
import de.talnolor.spf.R

class NoticeActionTextLookup(val notice: LocationSearchNoticeView) : () -> TextView {
    override fun invoke(): TextView = notice.findViewById<TextView>(R.id.text_clickable_action)
}
