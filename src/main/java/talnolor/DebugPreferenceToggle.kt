/*
 * Stores a boolean under the given preference key as "1" or "0", then shows a long toast saying
 * the change needs a restart.
 */
package talnolor

import android.content.Context
import android.widget.Toast
import de.talnolor.spf.R
import de.talnolor.utils.UiUtils

class DebugPreferenceToggle(
    private val prefKey: String,
    private val context: Context
) : Function1<Boolean, Unit> {

    override fun invoke(value: Boolean) {
        setPref(prefKey, if (value) "1" else "0")
        UiUtils.showToast(context, R.string.haf_debug_changes_need_restart, Toast.LENGTH_LONG)
    }
}
