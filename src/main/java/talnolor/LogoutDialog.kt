package talnolor

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R

/**
 * Asks whether to log out and signs the user out on yes.
 */
class LogoutDialog(private val context: Context) {
    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.haf_nav_title_logout)
            .setPositiveButton(R.string.haf_yes) { _, _ ->
                PlanerTripLogin.logoutUser()
            }
            .setNegativeButton(R.string.haf_no, null)
            .show()
    }
}
