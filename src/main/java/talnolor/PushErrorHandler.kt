package talnolor

import android.app.ProgressDialog

/**
 * Shows a push request's error on [screen]: its [PushErrorScreen.progressDialog] is closed and the
 * message shown while the screen is still the current one.
 */
open class PushErrorHandler(val screen: PushErrorScreen)

/**
 * A push screen that shows a progress dialog while a push request runs.
 */
abstract class PushErrorScreen : TalnolorScreen() {
    lateinit var progressDialog: ProgressDialog
}
