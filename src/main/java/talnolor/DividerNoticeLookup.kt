/*
 * Finds the divider view inside the given location search notice view each time it is invoked.
 */
package talnolor

import android.view.View
import de.talnolor.locationsearch.notice.LocationSearchNoticeView
import de.talnolor.spf.R

class DividerNoticeLookup(private val view: LocationSearchNoticeView) : () -> View {
    override fun invoke(): View {
        return view.findViewById<View>(R.id.divider_notice)
    }
}
