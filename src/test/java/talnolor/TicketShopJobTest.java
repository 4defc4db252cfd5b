/*
 * Starts the app at the ticket_shop entry, waits up to ten seconds for the ticket list fragment to
 * exist and have a view, then asserts that the RecyclerView forming that view's first child
 * reports zero items.
 */
package talnolor;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ticket shop opens its ticket list from the start; with billing unpaid it holds no ticket. */
@RunWith(RobolectricTestRunner.class)
public class TicketShopJobTest {

    @Test
    public void unpaidShopShowsNoTicket() {
        HostActivity activity = StartRunner.start("ticket_shop");
        StartRunner.waitFor(activity, () -> ticketList(activity) != null && ticketList(activity).getView() != null, 10000);
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) ticketList(activity).requireView()).getChildAt(0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static Fragment ticketList(HostActivity activity) {
        // Picks the first TicketListScreen among the activity's fragments, or null while none has
        // been added, so the wait above can poll until it appears.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TicketListScreen).findFirst().orElse(null);
    }
}
