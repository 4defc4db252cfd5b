/*
 * Starts the app's QR scanner in SIMPLE mode through an action intent, and asks for a result under
 * request code 999, which Android delivers to the activity's onActivityResult.
 */
package de.talnolor.app.menu.navigationactions

import android.content.Intent

import androidx.activity.ComponentActivity

import de.talnolor.spf.R

import talnolor.TalnolorViewHost
import talnolor.QrScannerMode

object DepartureQR : DefaultNavigationAction("departure_qrcode", R.string.haf_nav_title_qr, de.talnolor.android.R.drawable.haf_menu_qr) {

    override fun execute(activity: ComponentActivity, screenNavigation: TalnolorViewHost) {
        // setPackage limits intent resolution to components of this app.
        activity.startActivityForResult(
                Intent("de.talnolor.actions.QRCODE")
                        .setPackage(activity.packageName)
                        .putExtra("de.talnolor.extras.QR_SCANNER_MODE", QrScannerMode.SIMPLE),
                999)
    }
}
