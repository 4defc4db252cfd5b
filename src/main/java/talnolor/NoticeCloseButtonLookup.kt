package talnolor

import android.widget.ImageButton
import de.talnolor.locationsearch.notice.LocationSearchNoticeView
import de.talnolor.spf.R

/**
 * Looks up the close button of the notice on every call; nothing is cached.
 */
class NoticeCloseButtonLookup(val notice: LocationSearchNoticeView) : () -> ImageButton {
    override fun invoke(): ImageButton = notice.findViewById(R.id.button_notice_close)
}
