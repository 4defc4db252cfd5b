/*
 * Finds, on each call, the notice text view inside the given location search notice view.
 */
package talnolor

import android.widget.TextView
import de.talnolor.locationsearch.notice.LocationSearchNoticeView

class NoticeTextLookup(
    val view: LocationSearchNoticeView
) : () -> TextView {

    override fun invoke(): TextView = view.findViewById(de.talnolor.spf.R.id.text_notice)
}
