package talnolor

import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.utils.AppUtils

/**
 * Carries out the notification action the push center was opened with ([mode] 4), off the main
 * thread: a notification of a subscription ([aboId]) opens that subscription's messages; the
 * push center itself needs nothing more.
 */
class PushActionTask(
    val screen: PushCenterMainScreen,
    val aboId: String?,
    val action: String?,
    val mode: Int,
) : Runnable {
    override fun run() {
        if (aboId == null || action == null || action == "de.talnolor.notification.NotificationAction.SHOW_PUSH_CENTER") {
            return
        }
        val abo = PushAboStore.getInstance().getAbo(aboId) ?: return
        AppUtils.runOnUiThread(Runnable {
            (screen.viewNavigator as? ScreenNavigation)?.showScreen(PushAboScreen.newInstance(abo), Push, ScreenNavigation.FLAG_PUSH)
        })
    }
}
