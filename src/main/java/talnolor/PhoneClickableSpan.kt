/*
 * A clickable text span that opens the dialer with its number as a tel: URI, using the owner's
 * context.
 */
package talnolor

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import de.talnolor.utils.AppUtils

class PhoneClickableSpan(
    val owner: PhoneLinkOwner,
    val phoneNumber: String
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // When this check fails, a click does nothing.
        if (AppUtils.isSMSAvailable(owner.context)) {
            owner.context.startActivity(Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:$phoneNumber")
                // NEW_TASK lets startActivity run from a context that is not an activity.
                flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            })
        }
    }
}
