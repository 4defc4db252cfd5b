/*
 * Menu entry whose execute shows a new tutorial dialog over the activity and leaves the view host
 * untouched.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import de.talnolor.spf.R
import talnolor.TalnolorViewHost
import talnolor.TutorialDialog

object Tutorial : DefaultNavigationAction(
            "tutorial",
            R.string.haf_nav_title_tutorial,
            de.talnolor.android.R.drawable.haf_menu_tutorial
) {

    override fun execute(activity: ComponentActivity, screenNavigation: TalnolorViewHost) {
        TutorialDialog(activity).show()
    }
}
