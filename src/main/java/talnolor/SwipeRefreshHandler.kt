/*
 * Forwards each swipe-to-refresh gesture to the booking screen's refreshBooking.
 */
package talnolor

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SwipeRefreshHandler(
    private val screen: TaxiBookingDetailsFragment
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
         screen.refreshBooking()
    }
}
