/*
 * Reloads the owner's tickets whenever ticket storage reports a change, launched in its
 * viewModelScope so the work stops once the model is cleared.
 */
package talnolor

import androidx.lifecycle.viewModelScope
import de.talnolor.ticketing.web.TicketStorage
import kotlinx.coroutines.launch

public class TicketStorageCallback
    (
        public val owner: TicketOverviewViewModel
    ) : TicketStorage.StorageListener
{
    public override fun onTicketsChanged() {
        owner.viewModelScope.launch { owner.loadTickets() }
    }

}
