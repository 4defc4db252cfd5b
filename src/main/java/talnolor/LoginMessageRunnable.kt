package talnolor

import de.talnolor.utils.UiUtils

/**
 * Shows the outcome of a login (kind 1: the message [messageResId] of the login screen).
 */
class LoginMessageRunnable(private val target: Any?, private val messageResId: Int, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val fragment = target as LoginFragment
                UiUtils.showToast(fragment.context, messageResId)
            }
        }
    }
}
