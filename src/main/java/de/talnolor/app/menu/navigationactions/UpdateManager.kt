/*
 * Menu entry that starts the updater main activity by class name inside this app's own package,
 * without touching the view host.
 */
package de.talnolor.app.menu.navigationactions

import android.content.Intent
import androidx.activity.ComponentActivity
import de.talnolor.spf.R
import talnolor.TalnolorViewHost

object UpdateManager : DefaultNavigationAction(
            "updatemanager",
            R.string.haf_nav_title_updater,
            de.talnolor.android.R.drawable.haf_menu_updatemanager
) {

    override fun execute(activity: ComponentActivity, screenNavigation: TalnolorViewHost) {
        val intent = Intent()
        intent.setClassName(activity.packageName, "de.talnolor.updater.MainActivity")
        // FLAG_ACTIVITY_NEW_TASK lets the updater run as its own task rather than joining the
        // calling activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

}
