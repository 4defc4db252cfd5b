package talnolor

import android.view.View

/**
 * Click listener of the app info screen; [kind] selects what a click does with [target].
 */
class InfoClickListener(val target: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The legal notice text of the app info screen.
            17 -> (target as AppInfoHelper).showLegalInfo()
            else -> throw IllegalArgumentException("InfoClickListener: unknown kind $kind")
        }
    }
}
