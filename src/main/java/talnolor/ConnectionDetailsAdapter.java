/*
 * Builds the item list for a connection's detail view one section at a time. Each section gets
 * either journey-style or location-style items, and the first and last sections are marked
 * cancelled when the whole connection is cancelled. Every item goes through addItem, which links
 * it in both directions to the previously added item before appending it to the inherited items
 * list.
 */
package talnolor;

import android.content.Context;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.utils.StyledLineResourceProvider;

import java.util.List;

public class ConnectionDetailsAdapter extends SectionAdapter {

    public final Context context;
    public final boolean cancelled;
    public final IconProvider iconProvider;

    public ConnectionDetailsAdapter(Context ctx, Connection connection) {
        super(ctx, connection);
        this.context = ctx;
        // This is computed once in the constructor, so every section built later uses this
        // snapshot of the connection's problem state.
        cancelled = connection.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
        iconProvider = new StopDelayFormatter(ctx);
    }

    @Override
    public void buildSection(int section) {
        // A journey section adds a stop item, a journey line item, a second stop item and possibly
        // a change line. Any other section adds a line item, plus a stop item only when it is the
        // first or the last section.
        if (getSection(section) instanceof JourneyConSection) {
            LocationItem journey = getSection(section);

            if (journey == null) {
                throw new IllegalStateException("section must not be null");
            }

            StyledLineResourceProvider lineStyleProvider = StyledLineResourceProvider.forDetails(context, journey);

            // Example: with three sections and a cancelled connection, section 0 marks its first
            // stop cancelled, section 2 marks its last stop, and section 1 marks neither.
            boolean isCancelArrival = section == 0 && cancelled;
            addItem(new SectionStopItem(journey, true, isCancelArrival, iconProvider));

            addItem(new JourneyLineItem((Journey) journey, lineStyleProvider));

            boolean isCancelDeparture = section == getSectionCount() - 1 && cancelled;
            addSectionItem(journey, false, isCancelDeparture);

            // A change line is added only when the next section is also a JourneyConSection.
            if (getSection(section + 1) instanceof JourneyConSection) {
                StyledLineResourceProvider changeProvider = StyledLineResourceProvider.forChange(context);
                addItem(new LineItem(false, changeProvider));
            }
        } else {
            LocationItem location = getSection(section);
            StyledLineResourceProvider locationStyle = StyledLineResourceProvider.forDetails(context, location);

            if (section == 0) {
                addItem(new StartStopItem(location, cancelled, iconProvider));
            }

            addItem(new LineItem(true, locationStyle));

            if (section == getSectionCount() - 1) {
                // Inside this branch the repeated last-section test is always true, so the cancel
                // flag simply equals cancelled.
                addSectionItem(location, false, section == getSectionCount() - 1 && cancelled);
            }
        }
    }

    public final void addSectionItem(LocationItem location, boolean merge, boolean cancel) {
        addItem(new SectionStopItem(location, merge, cancel, iconProvider));
    }

    public final void addItem(ListItem3 item) {
        // The new item is chained to the current last item. The identity checks avoid relinking a
        // pair that is already linked, and linkFrom runs only when prev.next actually had to be
        // set.
        if (((List) this.items).size() > 0) {
            List items = (List) this.items;
            ListItem3 prev = (ListItem3) items.get(items.size() - 1);
            if (item.prev != prev) {
                item.prev = prev;
                if (prev.next != item) {
                    prev.next = item;
                    item.linkFrom(prev);
                }
            }
        }
        ((List) this.items).add(item);
    }
}
