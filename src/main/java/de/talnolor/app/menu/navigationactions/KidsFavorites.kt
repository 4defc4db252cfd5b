/*
 * The kids favorites entry inserts a new TakeMeThereListScreen, imported under the alias
 * KidsFavoritesFragment, directly into the host with the value 7 instead of building a navigation
 * stack.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity

import de.talnolor.spf.R

import talnolor.TalnolorViewHost
import talnolor.TakeMeThereListScreen as KidsFavoritesFragment

object KidsFavorites : DefaultNavigationAction("kidsapp_favorites", R.string.haf_nav_title_kidsapp_favorites, de.talnolor.android.R.drawable.haf_menu_favorites) {

    override fun execute(activity: ComponentActivity, screenNavigation: TalnolorViewHost) {
        screenNavigation.insertView(KidsFavoritesFragment(), 7)
    }
}
