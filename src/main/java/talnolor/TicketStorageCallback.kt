package talnolor

import de.talnolor.ticketing.web.TicketStorage

public class TicketStorageCallback
    (
        public val owner: TicketOverviewViewModel
    ) : TicketStorage.StorageListener
{
    public override fun onTicketsChanged() {
        // Each storage change launches a new update job in the owner's view-model scope.
        CoroutineLauncher.launch(ViewModelScopes.scopeOf(owner), null, 0, TicketStorageUpdateJob(owner, null), 3, null)
    }

}
