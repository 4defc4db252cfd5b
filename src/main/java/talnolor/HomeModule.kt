package talnolor

import de.talnolor.spf.R
import de.talnolor.utils.Text

/**
 * A module of the home screen. Its id is the name the config lists under HOME_MODULE and the saved
 * module order stores; the type decides which view the home screen builds for it (the views are
 * picked by the type's position, so the order below is part of that contract).
 */
data class HomeModule(val id: String, val type: Type) {

    /**
     * Name used when the home screen editor reports changes.
     */
    val name: String
        get() = id

    val trackingName: String
        get() = type.trackingName

    val caption: Text
        get() = Text.FromResource(type.caption)

    enum class Type(val trackingName: String, val caption: Int) {
        TAKEME("takeme", R.string.haf_home_module_title_takeme),
        MAP("map", R.string.haf_home_module_title_map),
        CUSTOMER_LINK("customerlink", R.string.haf_home_module_title_customer_link),
        NEARBY_DEPARTURES("nearbydepartures", R.string.haf_home_module_title_nearby_departures),
        FAVORITE_CONNECTIONS("favoriteconnections", R.string.haf_home_module_title_favorite_connections),
        CONNECTION_REQUEST("connectionrequest", R.string.haf_home_module_title_connection_request),
        PLANNED_CONNECTIONS("plannedconnections", R.string.haf_home_module_title_planned_connections),
        ONE_FIELD_SEARCH("onefieldsearch", R.string.haf_home_module_title_one_field_search),
        SIMPLE_SEARCH("simplesearch", R.string.haf_home_module_title_simple_search),
        TICKET_LINK_LIST("ticketlinks", R.string.haf_home_module_title_ticket_links),
        ACTIVE_CONNECTION("activeconnection", R.string.haf_home_module_title_active_connection),
        SHORTCUTS("shortcuts", R.string.haf_home_module_title_shortcuts),
        RSS("rss", R.string.haf_home_module_title_rss),
        CUSTOM_1("custom1", R.string.haf_home_module_title_custom),
        CUSTOM_2("custom2", R.string.haf_home_module_title_custom),
        CUSTOM_3("custom3", R.string.haf_home_module_title_custom),
        CUSTOM_4("custom4", R.string.haf_home_module_title_custom),
        NEARBY_POI("nearbypoi", R.string.haf_home_module_title_nearby_poi),
        EOS_TICKETS("eostickets", R.string.haf_home_module_title_tickets)
    }

    enum class HomeModuleState {
        VISIBLE,
        INVISIBLE
    }

    /**
     * Told when a module starts a navigation, e.g. opens a screen, so the press can be tracked.
     */
    interface Listener {
        fun onStartNavigation()
    }
}

/**
 * The name under which the module list reaches the home screen's view builder.
 */
typealias HomeModuleConfig = HomeModule
