/*
 * Declares the launcher activity on top of ConnectionListScreen and, when the class is
 * initialised, registers a fixed list of navigation actions with NavigationActionProvider. The
 * registration sits in the companion's init block, so it runs once per class loader, before the
 * first HostActivity is constructed. StartupFinishedListener pairs a callback with the
 * HostActivity it belongs to.
 */
package talnolor

import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.app.menu.navigationactions.DepartureQR
import de.talnolor.app.menu.navigationactions.EditTakeMeThere
import de.talnolor.app.menu.navigationactions.EmergencyContacts
import de.talnolor.app.menu.navigationactions.Events
import de.talnolor.app.menu.navigationactions.Faq
import de.talnolor.app.menu.navigationactions.Favorites
import de.talnolor.app.menu.navigationactions.KidsConnection
import de.talnolor.app.menu.navigationactions.KidsConnectionOptions
import de.talnolor.app.menu.navigationactions.KidsFavorites
import de.talnolor.app.menu.navigationactions.KidsOnboarding
import de.talnolor.app.menu.navigationactions.LiveMap
import de.talnolor.app.menu.navigationactions.Login
import de.talnolor.app.menu.navigationactions.Logout
import de.talnolor.app.menu.navigationactions.MSPSupport
import de.talnolor.app.menu.navigationactions.More
import de.talnolor.app.menu.navigationactions.MyTrain
import de.talnolor.app.menu.navigationactions.NetworkMaps
import de.talnolor.app.menu.navigationactions.News
import de.talnolor.app.menu.navigationactions.OnTime
import de.talnolor.app.menu.navigationactions.Privacy
import de.talnolor.app.menu.navigationactions.TariffSearch
import de.talnolor.app.menu.navigationactions.TicketShop
import de.talnolor.app.menu.navigationactions.TicketWeb
import de.talnolor.app.menu.navigationactions.TrainSearch
import de.talnolor.app.menu.navigationactions.TrmContent
import de.talnolor.app.menu.navigationactions.Tutorial
import de.talnolor.app.menu.navigationactions.UpdateManager
import haf.ConnectionListScreen

/**
 * The launcher activity: the host of all screens, with the side drawer and bottom navigation
 * menus, see [ConnectionListScreen].
 */
open class HostActivity : ConnectionListScreen() {

    /**
     * Told when the startup tasks have finished.
     */
    interface StartupFinishedListener {
        /**
         * The activity the listener belongs to, so the implementation can reach it when the
         * callback arrives.
         */
        val context: HostActivity

        /**
         * Called with a SmartReviewManager once startup has finished.
         */
        fun onStartupFinished(review: SmartReviewManager)
    }

    /**
     * The companion declares no members; it is there for its init block.
     */
    companion object {
        /**
         * Runs when the class is initialised, so the actions can be reached by tag before any
         * HostActivity instance exists. Each listed action is passed to addAvailableAction in the
         * order shown.
         */
        init {
            // The navigation actions that this version's menus leave out stay available by their
            // tag, for the host's show-stack intents (shortcuts, links, screens that open them).
            listOf(
                CombinedConnectionDeparture, DepartureQR, EditTakeMeThere, EmergencyContacts, Events,
                Faq, Favorites, KidsConnection, KidsConnectionOptions, KidsFavorites, KidsOnboarding,
                LiveMap, Login, Logout, MSPSupport, More, MyTrain, NetworkMaps, News, OnTime, Privacy,
                TariffSearch, TicketShop, TicketWeb, TrainSearch, TrmContent, Tutorial, UpdateManager
            ).forEach { NavigationActionProvider.addAvailableAction(it) }
        }
    }
}
