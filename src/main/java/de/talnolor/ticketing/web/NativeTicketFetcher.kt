package de.talnolor.ticketing.web

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.proguard.Keep
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketFetcher
import talnolor.BookingNavigationViewModel
import talnolor.EmobilBookingDetailsFragment
import talnolor.BookingScreen
import talnolor.NextbikeBookingDetailsFragment
import talnolor.ScreenNavigationProvider
import androidx.lifecycle.ViewModelStoreOwner
import talnolor.TaxiBookingDetailsFragment
import talnolor.TierBookingDetailsFragment

@Keep
class NativeTicketFetcher : TicketFetcher {

    private fun getTicketUri(ticket: Ticket): Uri? = ticket.loadURL?.let { Uri.parse(it) }

    override fun canFetch(ticket: Ticket): Boolean {
        val url = getTicketUri(ticket)

        return url != null &&
            url.scheme == "msp" &&
            url.host == "open" &&
            !url.getQueryParameter("entitlement").isNullOrEmpty() &&
            !url.getQueryParameter("provider").isNullOrEmpty()
    }

    override fun fetch(context: Context, ticket: Ticket, onTicketLoaded: () -> Unit) {
        // An unsupported ticket returns without calling onTicketLoaded and keeps its status.
        if (!canFetch(ticket)) return

        // nothing else to do, flag as loaded immediately
        ticket.status = Ticket.State.LOADED
        onTicketLoaded()
    }

    override fun showTicket(activity: Activity, ticket: Ticket) {
        if (activity !is ScreenNavigationProvider) return
        if (activity !is ViewModelStoreOwner) return
        if (!canFetch(ticket)) return

        // Only four provider values map to a screen; any other provider that passed canFetch shows
        // nothing.
        val bookingDetailsFragment = when (getTicketUri(ticket)?.getQueryParameter("provider")) {
            "nextbike" -> NextbikeBookingDetailsFragment()
            "taxi_deutschland" -> TaxiBookingDetailsFragment()
            "tier" -> TierBookingDetailsFragment()
            "stadtmobil_emobil" -> EmobilBookingDetailsFragment()
            else -> null
        }

        if (bookingDetailsFragment == null) return

        // Keyed by the booking screen tag of the current navigation, so each lookup with that tag
        // shares this instance and its saved entitlement id.
        ViewModelProvider(activity).get(
            BookingScreen.getScreenTag(activity.screenNavigation),
            BookingNavigationViewModel::class.java
        ).apply {
            savedStateHandle["BookingNavigationViewModel.entitlementId"] = getTicketUri(ticket)?.getQueryParameter("entitlement")
            setEntitlement(null)
        }

        activity.screenNavigation.showScreen(
            bookingDetailsFragment,
            ScreenNavigation.FLAG_PUSH
        )
    }
}
