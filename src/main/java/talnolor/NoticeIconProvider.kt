/*
 * Looks up the notice's icon ImageView in the given notice view each time it is invoked.
 */
package talnolor

import android.widget.ImageView
import de.talnolor.locationsearch.notice.LocationSearchNoticeView
import de.talnolor.spf.R

class NoticeIconProvider(val view: LocationSearchNoticeView): () -> ImageView {
    override operator fun invoke(): ImageView {
        return view.findViewById(R.id.icon_notice)
    }
}
