package talnolor

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import de.talnolor.home.view.HomeModuleTicketLinkListView

/**
 * A row of the ticket link module: opens the link (URL) configured at the same position as the
 * row's title (haf_ticketlink_descriptors).
 */
class TicketLinkClickListener(
    private val view: HomeModuleTicketLinkListView,
    private val index: Int,
    private val descriptors: Array<String>
) : View.OnClickListener {

    override fun onClick(v: View) {
        val link = descriptors.getOrNull(index) ?: return
        view.trackModulePress()
        val context = view.activity ?: v.context
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(UrlBuilder.resolveUrl(context, link))))
        } catch (e: ActivityNotFoundException) {
            // No app for the link: the row does nothing.
        }
    }
}
