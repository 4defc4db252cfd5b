/*
 * Menu entry tagged news that builds a new news screen on each createScreen call and ignores the
 * given activity.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.NewsScreen

object News : DefaultStackNavigationAction(
            "news",
            R.string.haf_nav_title_news,
            de.talnolor.android.R.drawable.haf_menu_rss
) {

    override fun createScreen(activity: HostActivity): TalnolorScreen {

        return NewsScreen()
    }

}
