/*
 * Runs the link on click; with mode 0 a null link is skipped, and with any other mode a null link
 * throws.
 */
package talnolor

import android.view.View

class TariffLinkClickListener(val link: RequestFactory.Request?, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> link?.run()
            else -> link!!.run()
        }
    }
}
