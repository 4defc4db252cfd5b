/*
 * Menu entry built without an icon argument, whose execute starts the campaigns activity through
 * TicketTracker rather than changing any view.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import de.talnolor.spf.R
import talnolor.TalnolorViewHost
import talnolor.TicketTracker

object TrmContent : DefaultNavigationAction(
    "trm_content", R.string.haf_nav_title_trm_content
) {

    override fun execute(activity: ComponentActivity, screenNavigation: TalnolorViewHost) {
        TicketTracker.callCampaignsActivity(activity)
    }
}
