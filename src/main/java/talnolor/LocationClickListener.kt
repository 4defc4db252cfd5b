package talnolor

import android.os.Bundle
import android.view.View
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.more.MoreScreenItem
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.UrlUtils
import de.talnolor.utils.getTargetUrl

/**
 * A click listener whose action is chosen by [kind]; [target] and [argument] are its inputs.
 * Kind 7: an entry of the more screen ([MoreScreenFragment], [MoreScreenItem]) opens its page in a
 * [WebViewScreen].
 */
class LocationClickListener(@JvmField val target: Any?, @JvmField val argument: Any?, @JvmField val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            7 -> {
                val screen = target as MoreScreenFragment
                val item = argument as MoreScreenItem
                val context = screen.requireContext()
                val url = UrlUtils.replaceSystemParams(context, item.getTargetUrl(context))
                val webScreen = WebViewScreen()
                webScreen.arguments = Bundle().apply {
                    putString("de.talnolor.framework.WebViewScreen.URL", url)
                    putString("de.talnolor.framework.WebViewScreen.TITLE", TalnolorTextUtils.getResourceStringByName(context, item.title, ""))
                }
                (screen.viewNavigator as ScreenNavigation).pushScreen(webScreen, ScreenNavigation.FLAG_PUSH)
            }
        }
    }
}
